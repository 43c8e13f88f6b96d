package credentials;

/** Thrown by VadModeHolder.fromString for a null string. */
public final class UnsupportedVadModeException extends Exception {
}
