// Stand-in for Room's WorkTagDao_Impl: __db is its database, __preparedStmtOfDeleteByWorkSpecId the
// statement that deletes an id's tags, insertTags(id, tags) adds tags.
package androidx.work.impl.model;

import androidx.room.SharedSQLiteStatement;
import androidx.work.impl.WorkDatabase;

import java.util.HashSet;
import java.util.Set;

public class WorkTagDao_Impl {
    public final WorkDatabase __db;
    public final SharedSQLiteStatement __preparedStmtOfDeleteByWorkSpecId;

    public WorkTagDao_Impl(WorkDatabase db) { __db = db; __preparedStmtOfDeleteByWorkSpecId = new SharedSQLiteStatement(db); }

    public void insertTags(String id, Set<String> tags) {
        __db.tags.computeIfAbsent(id, x -> new HashSet<>()).addAll(tags);
    }
}
