// Room's compatibility-mode helpers are module-internal.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.tasks

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils

import androidx.room.RoomDatabase
import app.preview.ui.BlurEngine
import global.AppContextHolder
import net.sydalor.Callback
import http.HttpCall
import http.HttpResponse
import app.media.Logger2 as LogUtil
import roomsupport.ConnectionBlock
import roomsupport.ContextBlock
import scheduling.ScheduledTask
import scheduling.TaskGroup
import scheduling.TaskScheduler
import sqlite.DbConnection
import sqlitesupport.SqlRunner

import com.google.android.gms.internal.measurement.t5_2
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.withContext

import java.io.IOException
import kotlin.coroutines.coroutineContext

object AnalyticsEventLogger :
    Supplier,
    Callback,
    BlurEngine {
    @JvmStatic
    fun logTaskEvent(task: ScheduledTask, group: TaskGroup, s: String) {
        val builder = StringBuilder()
        builder.append(group.label)
        builder.append(' ')
        // Left-aligned and padded to 22 characters so task names line up in the log; longer labels
        // are not cut.
        builder.append(String.format("%-22s", s))
        builder.append(": ")
        builder.append(task.name)
        TaskScheduler.logger.fine(builder.toString())
    }

    @JvmStatic
    fun dropFtsSyncTriggers(connection: DbConnection) {
        // Every name is read and the statement closed before any DROP runs, so the schema never
        // changes while the sqlite_master query is open.
        val triggers = buildList {
            connection.prepare("SELECT name FROM sqlite_master WHERE type = 'trigger'").use {
                while (it.step()) {
                    add(it.getText(0))
                }
            }
        }
        for (str2: String in triggers) {
            // Case-sensitive prefix match; other triggers are left in place.
            if (str2.startsWith("room_fts_content_sync_", false)) {
                SqlRunner.execute("DROP TRIGGER IF EXISTS $str2", connection)
            }
        }
    }

    @JvmStatic
    fun formatNanos(nanos: Long): String {
        // Rounds half away from zero into the largest fitting unit. Limits sit at 999500 so a
        // value that would round to 1000 moves up a unit: 999_499 ns gives "999 µs", 999_500 ns
        // gives "1 ms", -1_500_000 ns gives "-2 ms".
        val str = when {
            nanos <= -999500000L -> "${(nanos - 500000000) / 1000000000} s "
            nanos <= -999500L -> "${(nanos - 500000) / 1000000} ms"
            nanos <= 0L -> "${(nanos - 500) / 1000} \u00b5s"
            nanos < 999500L -> "${(nanos + 500) / 1000} \u00b5s"
            nanos < 999500000L -> "${(nanos + 500000) / 1000000} ms"
            else -> "${(nanos + 500000000) / 1000000000} s "
        }
        // Each unit is two characters ("s " keeps a trailing space), so right-padding to width 6
        // aligns the numbers.
        return String.format("%6s", str)
    }

    @JvmStatic
    suspend fun runWithConnection(
        block: Function1<Any?, Any?>,
        db: RoomDatabase,
        isReadOnly: Boolean,
        inTransaction: Boolean
    ): Any? {
        // In compatibility mode, inside an open transaction, the block runs on the current
        // connection instead of switching coroutine context.
        if (db.inCompatibilityMode() && db.isOpenInternal && db.inTransaction()) {
            return db.useConnection(isReadOnly, ConnectionBlock(null, block, db, inTransaction, isReadOnly))
        }
        // Compatibility mode picks the transaction or query context by inTransaction; otherwise
        // the database's own scope context is used.
        val context = if (db.inCompatibilityMode()) {
            coroutineContext[androidx.room.E_2.u]
            if (inTransaction) {
                db.getTransactionContext()
            } else {
                db.getQueryContext()
            }
        } else {
            db.getCoroutineScope().coroutineContext
        }
        return withContext(context, ContextBlock(null, block, db, isReadOnly, inTransaction))
    }

    override fun getSettingsValue(): Any {
        Flags.all
        return t5_2.v.get().r0().toInt()
    }

    override fun shouldRecycle(context: Context?, bitmap: Bitmap?, arg4: Float): Boolean {
        // Bitmaps are never recycled here.
        return false
    }

    override fun release() {}
    override fun onFailure(call: HttpCall, e: IOException) {
        val u = AppContextHolder.getContext()

        val description = "postProToken error: " + e.message
        // Nothing is reported when no application context is available.
        u?.let {
            LogUtil.debug("FbAnalyticsUtils", "ErrorEvent/$description")
            if (!TextUtils.isEmpty(description)) {
                val mFirebaseAnalytics = FirebaseAnalytics.getInstance(it)
                val bundle = Bundle()
                // The Content value is cut to its first 100 characters.
                if (description.length > 100) {
                    bundle.putString(
                        "Content", description.substring(0, 100)
                    )
                } else {
                    bundle.putString("Content", description)
                }
                mFirebaseAnalytics.b(
                    bundle, "Error"
                )
            }
        }
    }

    @Throws(IOException::class)
    override fun onResponse(call: HttpCall, response: HttpResponse) {
        // Successful responses are ignored.
        if (!response.isSuccess()) {
            val u = AppContextHolder.getContext()
            // A missing body is interpolated as the text "null".
            val description = "postProToken error: ${response.body?.readString()}"
            u?.let {
                LogUtil.debug("FbAnalyticsUtils", "ErrorEvent/$description")
                if (!TextUtils.isEmpty(description)) {
                    val mFirebaseAnalytics = FirebaseAnalytics.getInstance(it)
                    val bundle = Bundle()
                    if (description.length > 100) {
                        bundle.putString(
                            "Content", description.substring(0, 100)
                        )
                    } else {
                        bundle.putString("Content", description)
                    }
                    mFirebaseAnalytics.b(
                        bundle, "Error"
                    )
                }
            }
        }
    }

    override fun onBitmapChanged(arg: Bitmap?, arg2: Bitmap) {}
}
