/*
 * Writes WorkProgress objects with INSERT OR REPLACE, so a new progress value overwrites the row
 * it conflicts with.
 */
package app.work.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.Data;
import androidx.work.impl.model.WorkProgress;

public final class WorkProgressInsertAdapter extends EntityInsertionAdapter {
    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `WorkProgress` (`work_spec_id`,`progress`) VALUES (?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        WorkProgress workProgress = (WorkProgress) obj;
        String str = workProgress.a;
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        // The progress Data is serialized to bytes and stored as a blob; a null byte array binds
        // SQL NULL.
        byte[] bytes = Data.toByteArrayInternal(workProgress.b);
        if (bytes == null) {
            statement.bindNull(2);
        } else {
            statement.bindBlob(2, bytes);
        }
    }

    public WorkProgressInsertAdapter(RoomDatabase database) {
        super(database);
    }
}
