/*
 * Writes Preference objects with INSERT OR REPLACE, so storing a key that conflicts with an
 * existing row overwrites that row.
 */
package app.work.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.impl.model.Preference;

public final class PreferenceInsertAdapter extends EntityInsertionAdapter {
    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `Preference` (`key`,`long_value`) VALUES (?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        Preference preference = (Preference) obj;
        String str = preference.a;
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        // The value is a boxed Long: null binds SQL NULL, otherwise it is unboxed for bindLong. A
        // null key above binds NULL in the same way.
        Long l = preference.b;
        if (l == null) {
            statement.bindNull(2);
        } else {
            statement.bindLong(2, l.longValue());
        }
    }

    public PreferenceInsertAdapter(RoomDatabase database) {
        super(database);
    }
}
