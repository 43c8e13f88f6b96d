package credentials;

/** Built by TypedParcelCreator type 22 from one bare string, which it keeps. */
public final class TranscriptionModeHolder {
    public final String value;

    private TranscriptionModeHolder(String value) {
        this.value = value;
    }

    public static TranscriptionModeHolder fromString(String value) throws UnsupportedTranscriptionModeException {
        if (value == null) throw new UnsupportedTranscriptionModeException();
        return new TranscriptionModeHolder(value);
    }
}
