// Stand-in for WorkManager's WorkTagDao implementation (shrunk name f2.v_2): b is its database, d the
// statement that deletes an id's tags (an h_2, since the caller casts it so), q(id, tags) adds tags.
package f2;

import androidx.work.impl.WorkDatabase;

import java.util.HashSet;
import java.util.Set;

public class v_2 {
    public final WorkDatabase b;
    public final h_2 d;

    public v_2(WorkDatabase b) { this.b = b; d = new h_2(b); }

    public void q(String id, Set<String> tags) {
        b.tags.computeIfAbsent(id, x -> new HashSet<>()).addAll(tags);
    }
}
