/*
 * Reusable Room statement that removes the WorkProgress rows for the one work_spec_id that
 * WorkProgressDao_Impl.delete binds at index 1.
 */
package app.work.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class WorkProgressDeleteQuery extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE from WorkProgress where work_spec_id=?";
    }

    public WorkProgressDeleteQuery(RoomDatabase database) {
        super(database);
    }
}
