// Stand-in for WorkManager's Scheduler: a plain recording scheduler. cancel(id) and schedule(specs)
// append to log ("cancel <id>", "schedule <id>") in call order.
package androidx.work.impl;

import androidx.work.impl.model.WorkSpec;

import java.util.ArrayList;
import java.util.List;

public class Scheduler {
    public final List<String> log = new ArrayList<>();

    public void cancel(String id) { log.add("cancel " + id); }

    public void schedule(WorkSpec... specs) { for (WorkSpec s : specs) log.add("schedule " + s.id); }
}
