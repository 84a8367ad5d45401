/*
 * Declares the Room database with one abstract DAO accessor and a lazily built process-wide
 * instance. getInstance uses double-checked locking on the Companion object over the volatile
 * INSTANCE, so concurrent first callers end up with one database. It builds from the application
 * context, so the database holds no Activity.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class AppDataBase extends RoomDatabase {
    public static final AppDataBase.Companion Companion = new AppDataBase.Companion();

    public static volatile AppDataBase INSTANCE;

    public abstract AiVideoDao aiVideoDao();

    public static AppDataBase getInstance(Context context) {
        AppDataBase db = INSTANCE;
        if (db == null) {
            synchronized (Companion) {
                db = INSTANCE;
                if (db == null) {
                    db = Room.databaseBuilder(context.getApplicationContext(), AppDataBase.class, "ai_video.db").build();
                    INSTANCE = db;
                }
            }
        }
        return db;
    }

    public static final class Companion {}
}
