// Stand-in for WorkManager's EnqueueUtils: wrapWorkSpecIfNeeded(schedulers, spec) gives the spec back
// unchanged (no wrapping in a constraint-tracking worker).
package androidx.work.impl.utils;

import androidx.work.impl.model.WorkSpec;

import java.util.List;

public final class EnqueueUtilsKt {
    public static WorkSpec wrapWorkSpecIfNeeded(List schedulers, WorkSpec spec) { return spec; }
}
