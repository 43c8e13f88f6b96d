package credentials;

/** Built by TypedParcelCreator type 9. */
public final class CotpValueHolder {
    public final long value;

    public CotpValueHolder(long value) {
        this.value = value;
    }
}
