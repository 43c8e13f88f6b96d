// Stand-in for WorkManager's WorkSpecDao implementation (shrunk name f2.t_2): a is its database, c the
// statement that updates a spec, l(id, time) sets the stored spec's scheduledAt.
package f2;

import androidx.work.impl.WorkDatabase;

public class t_2 {
    public final WorkDatabase a;
    public final h_2 c;

    public t_2(WorkDatabase a) { this.a = a; c = new h_2(a); }

    public void l(String id, long time) {
        q_2 spec = a.specs.get(id);
        if (spec != null) spec.scheduledAt = time;
    }
}
