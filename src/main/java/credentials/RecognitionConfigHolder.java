/*
 * Keeps a two-dimensional byte array as given; an empty field decodes to a null value.
 */
package credentials;

/** Built by TypedParcelCreator type 13. */
public final class RecognitionConfigHolder {
    public final byte[][] value;

    public RecognitionConfigHolder(byte[][] value) {
        this.value = value;
    }
}
