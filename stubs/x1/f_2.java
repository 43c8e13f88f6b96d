// Stand-in for WorkManager's Scheduler (shrunk name x1.f_2): a plain recording scheduler. a(id) cancels
// and b(specs) schedules; both append to log ("cancel <id>", "schedule <id>") in call order.
package x1;

import f2.q_2;

import java.util.ArrayList;
import java.util.List;

public class f_2 {
    public final List<String> log = new ArrayList<>();

    public void a(String id) { log.add("cancel " + id); }

    public void b(q_2... specs) { for (q_2 s : specs) log.add("schedule " + s.a); }
}
