// Stand-in for WorkManager's Configuration: passed along only; no members.
package androidx.work;

public class Configuration {
}
