/*
 * Keeps the decoded list of ShortPairHolder entries by reference, with no copy or null check.
 */
package credentials;

import java.util.List;

/** Built by TypedParcelCreator type 27. */
public final class TransitionHolder {
    public final List<ShortPairHolder> entries;

    public TransitionHolder(List<ShortPairHolder> entries) {
        this.entries = entries;
    }
}
