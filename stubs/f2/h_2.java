// Stand-in for Room's update adapter of WorkSpec (shrunk name f2.h_2): e(statement, spec) binds the
// spec, so that executing the statement stores it in place of the spec with its id.
package f2;

import androidx.work.impl.WorkDatabase;

public class h_2 extends i1.v_2 {
    public h_2(WorkDatabase db) { super(db); }

    public void e(o1.j_2 statement, q_2 spec) { statement.spec = spec; }
}
