package app.parcel;

/** Built by TypedParcelCreator type 0. */
public final class TextHolder {
    public final String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
