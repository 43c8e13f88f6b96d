// Stand-in for WorkManager's WorkDatabase (a Room database): a small in-memory store of work specs by
// id, their tags and their progress. workSpecDao/workTagDao/workProgressDao hand out its DAOs; the
// transaction calls (assert, begin, success, end) only append their name to log, so the order of the
// calls can be read back.
package androidx.work.impl;

import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao_Impl;
import androidx.work.impl.model.WorkTagDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class WorkDatabase {
    public final Map<String, WorkSpec> specs = new HashMap<>();
    public final Map<String, Set<String>> tags = new HashMap<>();
    public final Map<String, Object> progress = new HashMap<>();
    public final List<String> log = new ArrayList<>();
    private final WorkSpecDao_Impl specDao = new WorkSpecDao_Impl(this);
    private final WorkTagDao_Impl tagDao = new WorkTagDao_Impl(this);
    private final WorkProgressDao progressDao = new WorkProgressDao();

    public WorkSpecDao_Impl workSpecDao() { return specDao; }
    public WorkTagDao_Impl workTagDao() { return tagDao; }
    public WorkProgressDao workProgressDao() { return progressDao; }
    public void assertNotSuspendingTransaction() { log.add("assertNotSuspendingTransaction"); }
    public void beginTransaction() { log.add("beginTransaction"); }
    public void setTransactionSuccessful() { log.add("setTransactionSuccessful"); }
    public void endTransaction() { log.add("endTransaction"); }

    /** Stand-in for the work progress DAO: delete(id) deletes the progress stored for that id. */
    public final class WorkProgressDao {
        public void delete(String id) { progress.remove(id); }
    }
}
