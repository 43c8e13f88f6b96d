package credentials;

/** Built by TypedParcelCreator type 28 from one bare string, which it keeps. */
public final class MetadataMode {
    public final String value;

    private MetadataMode(String value) {
        this.value = value;
    }

    public static MetadataMode fromString(String value) throws UnsupportedMetadataModeException {
        if (value == null) throw new UnsupportedMetadataModeException();
        return new MetadataMode(value);
    }
}
