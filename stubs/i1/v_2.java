// Stand-in for Room's SharedSQLiteStatement (shrunk name i1.v_2): one shared statement on a database;
// a() hands it out (inUse true), d(statement) clears its bindings and takes it back.
package i1;

import androidx.work.impl.WorkDatabase;

import o1.j_2;

public class v_2 {
    public final j_2 statement;
    public boolean inUse;

    public v_2(WorkDatabase db) { statement = new j_2(db); }

    public j_2 a() { inUse = true; return statement; }

    public void d(j_2 s) { s.spec = null; s.id = null; if (s == statement) inUse = false; }
}
