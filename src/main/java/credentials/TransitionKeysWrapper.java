/*
 * Wraps one primitive boolean, so unlike the boxed holders its value cannot be null.
 */
package credentials;

/** Built by TypedParcelCreator type 25. */
public final class TransitionKeysWrapper {
    public final boolean value;

    public TransitionKeysWrapper(boolean value) {
        this.value = value;
    }
}
