package credentials;

/** Built by TypedParcelCreator type 7 from one bare string, which it keeps. */
public final class ErrorKind {
    public final String value;

    private ErrorKind(String value) {
        this.value = value;
    }

    public static ErrorKind fromString(String value) throws UnsupportedErrorKindException {
        if (value == null) throw new UnsupportedErrorKindException();
        return new ErrorKind(value);
    }
}
