package credentials;

/** Built by TypedParcelCreator type 20 from one bare string, which it keeps. */
public final class SwipingMode {
    public final String value;

    private SwipingMode(String value) {
        this.value = value;
    }

    public static SwipingMode fromString(String value) throws UnsupportedSwipingModeException {
        if (value == null) throw new UnsupportedSwipingModeException();
        return new SwipingMode(value);
    }
}
