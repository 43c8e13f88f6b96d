// Stand-in for WorkManager's WorkSpec (shrunk name f2.q_2): one unit of work. Only the fields the
// callers use, the id it is stored under, the class names of the copy's slots, and scheduledAt
// (the time it was handed to the schedulers; -1 while not scheduled).
package f2;

public class q_2 implements Cloneable {
    public String a;      // id
    public String b;      // state
    public String c, d;   // worker and input-merger class names
    public int k;         // run attempts
    public long n;        // last enqueue time
    public int s;         // period count
    public int t;         // generation
    public long u;        // next schedule time override
    public int v;         // generation of that override
    public long scheduledAt = -1;

    public q_2(String id, String state) { a = id; b = state; }

    /**
     * Copy of o. Each slot whose bit in mask is clear takes the argument; a set bit keeps o's value.
     * Slot bits: id 0, state 1, worker 2, merger 3, k 10, n 13, s 18, t 19, u 20, v 21.
     */
    public static q_2 b(q_2 o, String id, String state, String worker, String merger, int k, long n, int s,
                        int t, long u, int v, int mask) {
        final q_2 r;
        try { r = (q_2) o.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
        if ((mask & 1) == 0) r.a = id;
        if ((mask & 1 << 1) == 0) r.b = state;
        if ((mask & 1 << 2) == 0) r.c = worker;
        if ((mask & 1 << 3) == 0) r.d = merger;
        if ((mask & 1 << 10) == 0) r.k = k;
        if ((mask & 1 << 13) == 0) r.n = n;
        if ((mask & 1 << 18) == 0) r.s = s;
        if ((mask & 1 << 19) == 0) r.t = t;
        if ((mask & 1 << 20) == 0) r.u = u;
        if ((mask & 1 << 21) == 0) r.v = v;
        return r;
    }
}
