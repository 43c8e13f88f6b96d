package credentials;

/** Built by TypedParcelCreator type 23 from one bare string, which it keeps. */
public final class VadModeHolder {
    public final String value;

    private VadModeHolder(String value) {
        this.value = value;
    }

    public static VadModeHolder fromString(String value) throws UnsupportedVadModeException {
        if (value == null) throw new UnsupportedVadModeException();
        return new VadModeHolder(value);
    }
}
