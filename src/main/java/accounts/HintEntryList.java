/*
 * Pairs an int mode with a list of HintEntry values; both are fixed at construction, and the list
 * is kept as passed rather than copied.
 */
package accounts;

import java.util.List;

/** Built by TypedParcelCreator type 5. */
public final class HintEntryList {
    public final int mode;
    public final List<HintEntry> recognition;

    public HintEntryList(int mode, List<HintEntry> recognition) {
        this.mode = mode;
        this.recognition = recognition;
    }
}
