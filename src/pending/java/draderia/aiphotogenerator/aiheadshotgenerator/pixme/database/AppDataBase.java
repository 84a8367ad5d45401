package draderia.aiphotogenerator.aiheadshotgenerator.pixme.database;

import androidx.room.RoomDatabase;

public abstract class AppDataBase extends RoomDatabase {
    public static final AppDataBase.Companion Companion = new AppDataBase.Companion();

    /**
     * Volatile so an instance assigned on one thread is seen by readers on other threads.
     */
    public static volatile AppDataBase INSTANCE;

    public abstract AiVideoDao aiVideoDao();

    public static final class Companion {}
}
