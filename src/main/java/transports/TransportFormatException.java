package transports;

/** Thrown by Transport.fromString for a null or unknown name. */
public final class TransportFormatException extends Exception {
    public TransportFormatException(String message) {
        super(message);
    }
}
