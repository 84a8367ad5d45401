/*
 * Reusable Room statement that deletes every SystemIdInfo row whose work_spec_id equals the value
 * bound at index 1.
 */
package app.work.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SystemIdInfoDeleteQuery extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM SystemIdInfo where work_spec_id=?";
    }

    public SystemIdInfoDeleteQuery(RoomDatabase database) {
        super(database);
    }
}
