/*
 * Wraps a single boolean in a final field that is set once by the constructor.
 */
package credentials;

/** Built by TypedParcelCreator type 11. */
public final class AllRecognitionStateHolder {
    public final boolean value;

    public AllRecognitionStateHolder(boolean value) {
        this.value = value;
    }
}
