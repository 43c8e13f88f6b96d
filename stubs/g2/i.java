// Stand-in for WorkManager's EnqueueUtils (shrunk name g2.i): d(schedulers, spec) gives the spec back
// unchanged (no wrapping in a constraint-tracking worker).
package g2;

import f2.q_2;

import java.util.List;

public final class i {
    public static q_2 d(List schedulers, q_2 spec) { return spec; }
}
