// Stand-in for Room's WorkSpecDao_Impl: __db is its database, __updateAdapterOfWorkSpec the statement
// that updates a spec, markWorkSpecScheduled(id, time) sets the stored spec's
// scheduleRequestedAt.
package androidx.work.impl.model;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.work.impl.WorkDatabase;

public class WorkSpecDao_Impl {
    public final WorkDatabase __db;
    public final EntityDeletionOrUpdateAdapter __updateAdapterOfWorkSpec;

    public WorkSpecDao_Impl(WorkDatabase db) { __db = db; __updateAdapterOfWorkSpec = new EntityDeletionOrUpdateAdapter(db); }

    public void markWorkSpecScheduled(String id, long time) {
        WorkSpec spec = __db.specs.get(id);
        if (spec != null) spec.scheduleRequestedAt = time;
    }
}
