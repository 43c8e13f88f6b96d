// Stand-in for WorkManager's WorkGenerationalId (shrunk name f2.j_2): a is the work spec id.
package f2;

public class j_2 {
    public final String a;

    public j_2(String a) { this.a = a; }
}
