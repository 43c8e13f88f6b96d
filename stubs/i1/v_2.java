// Stand-in for Room's SharedSQLiteStatement (shrunk name i1.v_2): one shared statement on a database;
// a() hands it out, d(statement) clears its bindings.
package i1;

import androidx.work.impl.WorkDatabase;

import o1.j_2;

public class v_2 {
    public final j_2 statement;

    public v_2(WorkDatabase db) { statement = new j_2(db); }

    public j_2 a() { return statement; }

    public void d(j_2 s) { s.spec = null; s.id = null; }
}
