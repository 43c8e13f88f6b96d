// Stand-in for WorkManager's WorkSpec: one unit of work. Only the fields the callers use, the id it is
// stored under, the class names of the copy's slots, and scheduleRequestedAt (the time it was handed
// to the schedulers; SCHEDULE_NOT_REQUESTED_YET while not scheduled).
package androidx.work.impl.model;

public class WorkSpec implements Cloneable {
    public static final long SCHEDULE_NOT_REQUESTED_YET = -1;

    public String id;
    public String state;
    public String workerClassName, inputMergerClassName;
    public int runAttemptCount;
    public long lastEnqueueTime;
    public int periodCount;
    public int generation;
    public long nextScheduleTimeOverride;
    public int nextScheduleTimeOverrideGeneration;
    public long scheduleRequestedAt = SCHEDULE_NOT_REQUESTED_YET;

    public WorkSpec(String id, String state) { this.id = id; this.state = state; }

    /**
     * Copy of o. Each slot whose bit in mask is clear takes the argument; a set bit keeps o's value.
     * Slot bits: id 0, state 1, workerClassName 2, inputMergerClassName 3, runAttemptCount 10,
     * lastEnqueueTime 13, periodCount 18, generation 19, nextScheduleTimeOverride 20,
     * nextScheduleTimeOverrideGeneration 21.
     */
    public static WorkSpec copy(WorkSpec o, String id, String state, String workerClassName,
                                String inputMergerClassName, int runAttemptCount, long lastEnqueueTime,
                                int periodCount, int generation, long nextScheduleTimeOverride,
                                int nextScheduleTimeOverrideGeneration, int mask) {
        final WorkSpec r;
        try { r = (WorkSpec) o.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
        if ((mask & 1) == 0) r.id = id;
        if ((mask & 1 << 1) == 0) r.state = state;
        if ((mask & 1 << 2) == 0) r.workerClassName = workerClassName;
        if ((mask & 1 << 3) == 0) r.inputMergerClassName = inputMergerClassName;
        if ((mask & 1 << 10) == 0) r.runAttemptCount = runAttemptCount;
        if ((mask & 1 << 13) == 0) r.lastEnqueueTime = lastEnqueueTime;
        if ((mask & 1 << 18) == 0) r.periodCount = periodCount;
        if ((mask & 1 << 19) == 0) r.generation = generation;
        if ((mask & 1 << 20) == 0) r.nextScheduleTimeOverride = nextScheduleTimeOverride;
        if ((mask & 1 << 21) == 0) r.nextScheduleTimeOverrideGeneration = nextScheduleTimeOverrideGeneration;
        return r;
    }
}
