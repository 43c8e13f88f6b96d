package credentials;

/** Built by TypedParcelCreator type 10. */
public final class DirectHolder {
    public final boolean value;

    public DirectHolder(boolean value) {
        this.value = value;
    }
}
