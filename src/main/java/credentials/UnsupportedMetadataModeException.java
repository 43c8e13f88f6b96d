package credentials;

/** Thrown by MetadataMode.fromString for a null string. */
public final class UnsupportedMetadataModeException extends Exception {
}
