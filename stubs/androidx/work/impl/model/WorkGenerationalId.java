// Stand-in for WorkManager's WorkGenerationalId: the id of a work spec.
package androidx.work.impl.model;

public class WorkGenerationalId {
    public final String workSpecId;

    public WorkGenerationalId(String workSpecId) { this.workSpecId = workSpecId; }
}
