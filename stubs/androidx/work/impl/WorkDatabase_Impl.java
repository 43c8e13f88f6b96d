// Stand-in for Room's generated WorkDatabase_Impl: the concrete WorkDatabase (the in-memory store).
package androidx.work.impl;

public class WorkDatabase_Impl extends WorkDatabase {
}
