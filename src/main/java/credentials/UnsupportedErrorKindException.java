package credentials;

/** Thrown by ErrorKind.fromString for a null string. */
public final class UnsupportedErrorKindException extends Exception {
}
