package credentials;

/** Built by TypedParcelCreator type 26 from one bare string, which it keeps. */
public final class InsightsData {
    public final String value;

    private InsightsData(String value) {
        this.value = value;
    }

    public static InsightsData fromString(String value) throws UnsupportedInsightsDataException {
        if (value == null) throw new UnsupportedInsightsDataException();
        return new InsightsData(value);
    }
}
