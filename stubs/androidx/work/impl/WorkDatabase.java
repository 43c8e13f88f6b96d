// Stand-in for WorkManager's WorkDatabase (a Room database): a small in-memory store of work specs by
// id, their tags and their progress. u/v/t hand out its DAOs; b/c/p/k (assert, begin, success, end of
// a transaction) only append their letter to log, so the order of the calls can be read back.
package androidx.work.impl;

import f2.q_2;
import f2.t_2;
import f2.v_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class WorkDatabase {
    public final Map<String, q_2> specs = new HashMap<>();
    public final Map<String, Set<String>> tags = new HashMap<>();
    public final Map<String, Object> progress = new HashMap<>();
    public final List<String> log = new ArrayList<>();
    private final t_2 specDao = new t_2(this);
    private final v_2 tagDao = new v_2(this);
    private final Progress progressDao = new Progress();

    public t_2 u() { return specDao; }
    public v_2 v() { return tagDao; }
    public Progress t() { return progressDao; }
    public void b() { log.add("b"); }
    public void c() { log.add("c"); }
    public void p() { log.add("p"); }
    public void k() { log.add("k"); }

    /** Stand-in for the work progress DAO: b(id) deletes the progress stored for that id. */
    public final class Progress {
        public void b(String id) { progress.remove(id); }
    }
}
