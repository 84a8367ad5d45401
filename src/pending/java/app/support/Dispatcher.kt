/*
 * Serves as one listener for several unrelated callbacks, and reads target and source as different
 * types in each entry point. Each method therefore relies on its caller having set both fields to
 * the matching types, or a cast throws ClassCastException. e_4 stores a buffered ping row and asks
 * for a sender to be scheduled. onItemClick gates headshot selections behind pro access. onEvent
 * forwards ad events to target, and createMarkerFile creates an empty file named by a session id.
 */
package app.support

import adsclient.ClientLog
import adsclient.ClientUtils
import adsruntime.AdRuntime
import dynamic.ObjectWrapper
import adsutil.AdLogger
import crashlytics.CrashFileStore
import adscallback.AdEventListener
import adsevent.AdEvent
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity
import app.callbacks2.HeadshotItemBinder
import app.data.AppPrefs
import app.tasks.FirebaseEventLogger
import app.tasks.StringDecoder
import ui.adapter.ItemClickListener
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.os.RemoteException
import android.util.Log
import android.view.View
import com.google.android.gms.internal.ads.DC
import com.google.android.gms.internal.ads.FC
import com.google.android.gms.internal.ads.cM
import com.google.android.gms.internal.ads.nh
import java.io.File
import java.io.IOException

// Shared callback whose meaning of target and source depends on the entry point used
class Dispatcher(
    @JvmField var target: Any? = null,
    @JvmField var source: Any? = null,
) : ItemClickListener, AdEventListener, cM {

    // Stores an offline ping and schedules its sender
    override fun e_4(o: Any?): Any? {
        // target must be a DC and source an FC; the FC supplies the row's four column values.
        val dc = target as DC
        val fc = source as FC
        val db = o as SQLiteDatabase

        val contentValues = ContentValues()
        contentValues.put("timestamp", fc.a)
        contentValues.put("gws_query_id", fc.b)
        contentValues.put("url", fc.c)
        // event_state is stored one below fc.d, so fc.d = 3 becomes 2.
        contentValues.put("event_state", fc.d - 1)
        db.insert("offline_buffered_pings", null, contentValues)

        val clientUtils = AdRuntime.instance.clientUtils
        val context = dc.u
        val pingService = ClientUtils.getPingScheduler(context)
        // With no scheduler the row stays stored and nothing is scheduled. A RemoteException is
        // logged, not rethrown.
        if (pingService != null) {
            try {
                pingService.zze(ObjectWrapper(context))
            } catch (e: RemoteException) {
                ClientLog.log("Failed to schedule offline ping sender.", e)
            }
        }
        // Always returns null.
        return null
    }

    override fun onItemClick(view: View, position: Int, o: Any?) {
        val o = o as String
        val binder = target as HeadshotItemBinder
        val activity = source as GenerateResultActivity

        // Every item but the first needs pro access
        if (position != 0) {
            if (!AppPrefs.hasAccess())
            {
                FirebaseEventLogger.logEvent(activity.getLockedEvent(), StringDecoder.decode("",""))
                activity.openProPage(5)
                return
            }
        }
        // The binder's selection is updated first; the activity then applies it and the list
        // redraws.
        binder.selectedPosition = position
        activity.applySelection()
        binder.notifyDataSetChanged()
        activity.refreshResult()
    }

    override fun onEvent(event: AdEvent) {
        try {
            (target as nh).q(event.toInternal())
        } catch (e: RemoteException) {
            // A RemoteException from the forward is logged and dropped.
            AdLogger.e("", e)
        }
    }

    fun createMarkerFile() {
        val sessionId = this.target as String
        val controller = this.source as CrashFileStore
        try {
            // createNewFile returns false when the file already exists, so a repeated call leaves
            // the existing marker in place.
            File(controller.rootDir, sessionId).createNewFile()
        } catch (e: IOException) {
            // An IOException is logged and not thrown, so the caller never learns the marker was
            // not created.
            Log.e("FirebaseCrashlytics",
                "Error creating marker: $sessionId", e
            )
        }
    }
}
