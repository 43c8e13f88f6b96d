// Stand-in for WorkManager's Schedulers: schedule(config, db, schedulers) takes the db's specs not yet
// scheduled (scheduleRequestedAt SCHEDULE_NOT_REQUESTED_YET), stamps them with the current time, and
// hands them to every scheduler in the list.
package androidx.work.impl;

import androidx.work.Configuration;
import androidx.work.impl.model.WorkSpec;

import java.util.ArrayList;
import java.util.List;

public final class Schedulers {
    public static void schedule(Configuration config, WorkDatabase db, List<Scheduler> schedulers) {
        List<WorkSpec> ready = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (WorkSpec s : db.specs.values()) {
            if (s.scheduleRequestedAt == WorkSpec.SCHEDULE_NOT_REQUESTED_YET) { s.scheduleRequestedAt = now; ready.add(s); }
        }
        if (ready.isEmpty()) return;
        for (Scheduler scheduler : schedulers) scheduler.schedule(ready.toArray(new WorkSpec[0]));
    }
}
