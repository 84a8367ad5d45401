/*
 * One object serving three roles chosen by what delegate holds. With a ByteBuffer it reports
 * capacity and feeds byte ranges into message digests. With a HostActivity it handles a dialog
 * confirm by logging an event and opening the app's system details settings. With Resources it
 * turns Glide bitmaps into lazily created BitmapDrawables. Each method casts delegate to the type
 * its role needs, so calling another role's method throws ClassCastException.
 */
package app.viewmodel

import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.Settings
import base.HostActivity
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource
import app.dialog.Resettable
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import app.tasks.FirebaseEventLogger
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import data.bean.AnalyticsEvent
import java.nio.ByteBuffer
import java.security.MessageDigest

class DelegateHolder: Resettable, ResourceTranscoder<Bitmap, BitmapDrawable> {
    // Holds the object the current role works on: a buffer, resources or an activity
    @JvmField var delegate: Any? = null

    constructor(delegate: Any?) {
        this.delegate = delegate
    }

    constructor()

    fun a(): Long = (this.delegate as ByteBuffer).capacity().toLong()

    fun e(digests: Array<MessageDigest>, offset: Long, size: Int) {
        // Setting limit and position then slicing changes the shared buffer, so the lock keeps
        // concurrent calls from interleaving; limit goes first so the new position never passes
        // it. Offset 100 and size 20 give a 20-byte view of bytes 100 to 119.
        val slice = synchronized(this.delegate as ByteBuffer) {
            (this.delegate as ByteBuffer).limit(offset.toInt() + size)
            (this.delegate as ByteBuffer).position(offset.toInt())
            (this.delegate as ByteBuffer).slice()
        }

        for(digest in digests) {
            // Each update reads the slice to its end, so it is rewound before every digest to give
            // all of them the same bytes.
            slice.position(0)
            digest.update(slice)
        }
    }

    override fun onConfirmed() {
        FirebaseEventLogger.logEvent(AnalyticsEvent.HomePageClick, "AllowNotification")
        var ac = this.delegate as HostActivity
        ac.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + ac.packageName))
        )
    }

    override fun transcode(resource: Resource<Bitmap>, options: Options): Resource<BitmapDrawable>? {
        var resources = (this.delegate as Resources?)

        // A null resource gives null; this role needs resources set.
        if(resource == null) {
            return null
        }
        return LazyBitmapDrawableResource.obtain(resources!!, resource)
    }

    override fun onCancelled() {
        return
    }
}
