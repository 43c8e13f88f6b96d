/*
 * Wraps a single boolean in a final field that is set once by the constructor.
 */
package credentials;

/** Built by TypedParcelCreator type 8. */
public final class AuthenticationTokenHolder {
    public final boolean value;

    public AuthenticationTokenHolder(boolean value) {
        this.value = value;
    }
}
