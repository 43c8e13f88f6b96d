// Stand-in for WorkManager's Configuration (shrunk name w1.a_2): passed along only; no members.
package w1;

public class a_2 {
}
