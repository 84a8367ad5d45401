/*
 * Reusable Room statement that empties the WorkProgress table with no bound arguments;
 * WorkProgressDao_Impl.deleteAll runs it.
 */
package app.work.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class WorkProgressDeleteAllQuery extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM WorkProgress";
    }

    public WorkProgressDeleteAllQuery(RoomDatabase database) {
        super(database);
    }
}
