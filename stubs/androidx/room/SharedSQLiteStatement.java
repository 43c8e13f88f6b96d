// Stand-in for Room's SharedSQLiteStatement: one shared statement on a database; acquire() hands it
// out, release(statement) clears its bindings.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.impl.WorkDatabase;

public class SharedSQLiteStatement {
    public final SupportSQLiteStatement statement;

    public SharedSQLiteStatement(WorkDatabase db) { statement = new SupportSQLiteStatement(db); }

    public SupportSQLiteStatement acquire() { return statement; }

    public void release(SupportSQLiteStatement s) { s.spec = null; s.id = null; }
}
