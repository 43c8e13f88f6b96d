// Stand-in for a SQLite statement on the in-memory WorkDatabase. executeUpdateDelete() runs what is
// bound: a spec (bound by EntityDeletionOrUpdateAdapter.bind) replaces the stored spec with its id;
// else the id bound at 1 has its tags deleted. It returns the number of rows changed.
package androidx.sqlite.db;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkSpec;

public class SupportSQLiteStatement {
    public final WorkDatabase db;
    public WorkSpec spec;
    public String id;

    public SupportSQLiteStatement(WorkDatabase db) { this.db = db; }

    public void bindString(int index, String value) {
        if (index != 1) throw new IllegalArgumentException("only index 1 is bound: " + index);
        id = value;
    }

    public int executeUpdateDelete() {
        if (spec != null) return db.specs.replace(spec.id, spec) != null ? 1 : 0;
        if (id == null) throw new IllegalStateException("nothing bound");
        java.util.Set<String> gone = db.tags.remove(id);
        return gone == null ? 0 : gone.size();
    }
}
