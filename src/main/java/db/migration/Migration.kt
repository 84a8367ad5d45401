/*
 * Base class for one schema step from startVersion to endVersion; subclasses override migrate to
 * apply their changes to the given SupportSQLiteDatabase.
 */
package db.migration

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * A migration from version [startVersion] to [endVersion].
 */
abstract class Migration public constructor(
    @JvmField
    val startVersion: Int,
    @JvmField
    val endVersion: Int
) {
    /**
     * 执行迁移，子类需重写；默认实现直接抛出异常
     */
    open fun migrate(db: SupportSQLiteDatabase){
        // If a subclass does not override this, running the migration fails at once.
        throw NotImplementedError(
            "Migration functionality with a SupportSQLiteDatabase (without a " +
                    "provided SQLiteDriver) requires overriding the migrate(SupportSQLiteDatabase)" +
                    " function."
        )
    }
}
