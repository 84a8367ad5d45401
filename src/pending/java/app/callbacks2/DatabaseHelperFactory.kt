/*
 * Creates one of two objects on each call, chosen by kind. Kind 0 gives a HeadshotItemBinder built
 * from the result activity, an int intent extra that defaults to 0, and the activity's countLazy
 * value. Any other kind builds an SQLiteOpenHelper from an m2.e_2 configuration.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity
import android.database.sqlite.SQLiteOpenHelper
import app.tasks.StringDecoder
import java.io.File

/**
 * kind 为 0 时创建结果页条目绑定器，否则创建数据库 Helper
 */
internal class DatabaseHelperFactory(
    private val kind: Int,
    private val source: Any
) : Function0<Any> {

    override fun invoke(): Any = when (kind) {
        0 -> {
            val activity = source as GenerateResultActivity
            with(GenerateResultActivity.REQUEST_CODE) {
                HeadshotItemBinder(
                    activity,
                    activity.intent.getIntExtra(StringDecoder.decode("", ""), 0),
                    activity.countLazy.value
                )
            }
        }
        
        else -> createOpenHelper(source as m2.e_2)
    }

    /**
     * Obtains the helper from m2.e_2.b_2. When path is non-null and config.x is true, the name is
     * first turned into an absolute path under noBackupFilesDir; otherwise path is passed as it
     * is, even when null. Write-ahead logging then follows config.z.
     */
    private fun createOpenHelper(config: m2.e_2): SQLiteOpenHelper {
        val callback = config.w
        val context = config.u
        val path = config.v

        val helper = if (path != null && config.x) {
            val backupDir = context.noBackupFilesDir
            // For example, "app.db" becomes the full path of app.db inside the app's no-backup
            // files directory.
            val absolutePath = File(backupDir, path).absolutePath
            m2.e_2.b_2(context, absolutePath, m2.e_2.a_2(), callback)
        } else {
            m2.e_2.b_2(context, path, m2.e_2.a_2(), callback)
        }
        
        helper.setWriteAheadLoggingEnabled(config.z)
        return helper
    }
}
