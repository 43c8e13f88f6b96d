package credentials;

/** Thrown by TranscriptionModeHolder.fromString for a null string. */
public final class UnsupportedTranscriptionModeException extends Exception {
}
