/*
 * Builds the value chosen by the kind code. Kind 0 gives the Room AppDataBase, reusing
 * AppDataBase.INSTANCE when it is already set. Every other kind gives a string preferences key.
 */
package repository

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.database.AppDataBase
import androidx.room.Room
import app.core.App
import app.tasks.StringDecoder
import androidx.datastore.preferences.core.stringPreferencesKey

internal class LazyProvider(private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0  -> {
                App.appContext().let { ctx ->
                    AppDataBase.INSTANCE ?: synchronized(AppDataBase.Companion) {
                        // The new database is stored in AppDataBase.INSTANCE, so later kind-0
                        // calls return it instead of building again.
                        Room.databaseBuilder(
                            ctx.applicationContext,
                            AppDataBase::class.java,
                            ""
                        ).build().also { AppDataBase.INSTANCE = it }
                    }
                }
            }
            1  -> stringPreferencesKey(StringDecoder.decode("", ""))
            else -> stringPreferencesKey(StringDecoder.decode("", ""))
        }
    }
}
