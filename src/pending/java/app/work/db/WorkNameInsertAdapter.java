/*
 * Writes WorkName objects with INSERT OR IGNORE, so a row that conflicts with an existing one
 * leaves the stored row unchanged.
 */
package app.work.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.impl.model.WorkName;

public final class WorkNameInsertAdapter extends EntityInsertionAdapter {
    @Override
    public final String createQuery() {
        return "INSERT OR IGNORE INTO `WorkName` (`name`,`work_spec_id`) VALUES (?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        // Field a fills name and field b fills work_spec_id; a null in either binds SQL NULL in
        // its place.
        WorkName workName = (WorkName) obj;
        String str = workName.a;
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        String workSpecId = workName.b;
        if (workSpecId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, workSpecId);
        }
    }

    public WorkNameInsertAdapter(RoomDatabase database) {
        super(database);
    }
}
