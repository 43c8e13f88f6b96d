// Stand-in for WorkManager's Schedulers (shrunk name x1.h_2): b(config, db, schedulers) takes the db's
// specs not yet scheduled (scheduledAt -1), stamps them with the current time, and hands them to every
// scheduler in the list.
package x1;

import androidx.work.impl.WorkDatabase;

import f2.q_2;

import java.util.ArrayList;
import java.util.List;

public final class h_2 {
    public static void b(w1.a_2 config, WorkDatabase db, List<f_2> schedulers) {
        List<q_2> ready = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (q_2 s : db.specs.values()) {
            if (s.scheduledAt == -1) { s.scheduledAt = now; ready.add(s); }
        }
        if (ready.isEmpty()) return;
        for (f_2 scheduler : schedulers) scheduler.b(ready.toArray(new q_2[0]));
    }
}
