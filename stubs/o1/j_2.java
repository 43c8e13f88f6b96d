// Stand-in for a SQLite statement (shrunk name o1.j_2) on the in-memory WorkDatabase. b() runs what is
// bound: a spec (bound by f2.h_2.e) replaces the stored spec with its id; else the id bound at 1 has
// its tags deleted. It returns the number of rows changed.
package o1;

import androidx.work.impl.WorkDatabase;

import f2.q_2;

public class j_2 {
    public final WorkDatabase db;
    public q_2 spec;
    public String id;

    public j_2(WorkDatabase db) { this.db = db; }

    public void f(int index, String value) {
        if (index != 1) throw new IllegalArgumentException("only index 1 is bound: " + index);
        id = value;
    }

    public int b() {
        if (spec != null) return db.specs.replace(spec.a, spec) != null ? 1 : 0;
        if (id == null) throw new IllegalStateException("nothing bound");
        java.util.Set<String> gone = db.tags.remove(id);
        return gone == null ? 0 : gone.size();
    }
}
