package credentials;

/** Built by TypedParcelCreator type 12. */
public final class StringHolder {
    public final String value;

    public StringHolder(String value) {
        this.value = value;
    }
}
