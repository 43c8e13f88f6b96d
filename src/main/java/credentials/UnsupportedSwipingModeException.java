package credentials;

/** Thrown by SwipingMode.fromString for a null string. */
public final class UnsupportedSwipingModeException extends Exception {
}
