/*
 * Writes SystemIdInfo objects with INSERT OR REPLACE, so a conflicting row is overwritten by the
 * new system_id.
 */
package app.work.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.impl.model.SystemIdInfo;

public final class SystemIdInfoInsertAdapter extends EntityInsertionAdapter {
    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `SystemIdInfo` (`work_spec_id`,`system_id`) VALUES (?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        SystemIdInfo systemIdInfo = (SystemIdInfo) obj;
        String str = systemIdInfo.a;
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        // Field b is bound directly with bindLong and has no null case, while the string id above
        // does.
        statement.bindLong(2, systemIdInfo.b);
    }

    public SystemIdInfoInsertAdapter(RoomDatabase database) {
        super(database);
    }
}
