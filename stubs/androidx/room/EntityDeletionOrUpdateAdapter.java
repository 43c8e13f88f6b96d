// Stand-in for Room's EntityDeletionOrUpdateAdapter of WorkSpec: bind(statement, spec) binds the
// spec, so that executing the statement stores it in place of the spec with its id.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkSpec;

public class EntityDeletionOrUpdateAdapter extends SharedSQLiteStatement {
    public EntityDeletionOrUpdateAdapter(WorkDatabase db) { super(db); }

    public void bind(SupportSQLiteStatement statement, WorkSpec spec) { statement.spec = spec; }
}
