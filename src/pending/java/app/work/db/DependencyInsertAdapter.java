/*
 * Binds Dependency objects into an INSERT OR IGNORE on the Dependency table. A row that conflicts
 * with an existing key is skipped and does not replace it.
 */
package app.work.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.impl.model.Dependency;

public final class DependencyInsertAdapter extends EntityInsertionAdapter {
    @Override
    public final String createQuery() {
        return "INSERT OR IGNORE INTO `Dependency` (`work_spec_id`,`prerequisite_id`) VALUES (?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        // Field a fills work_spec_id and field b fills prerequisite_id. A null field binds SQL
        // NULL instead of reaching bindString.
        Dependency dependency = (Dependency) obj;
        String str = dependency.a;
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        String str2 = dependency.b;
        if (str2 == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, str2);
        }
    }

    public DependencyInsertAdapter(RoomDatabase database) {
        super(database);
    }
}
