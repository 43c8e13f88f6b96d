package credentials;

/** Thrown by InsightsData.fromString for a null string. */
public final class UnsupportedInsightsDataException extends Exception {
}
