package app.viewmodel

import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.Settings
import app.adsflags.AdsSdkHolder
import app.adslog.LoggerHolder
import base.HostActivity
import app.bitmap.ResourceWrapper
import app.dialog.Resettable
import app.drawer.BaseDrawer
import app.drawer.DefaultDrawer
import app.drawer.Drawer
import app.drawer.FillDrawer
import app.drawer.SwapDrawer
import app.indicator.IndicatorOptions
import app.options.Options
import app.resource.Resource
import app.tasks.FirebaseEventLogger
import app.transcode.Delegate
import com.google.android.gms.internal.ads.CS
import com.google.android.gms.internal.ads.Eb
import com.google.android.gms.internal.ads.Vm
import com.google.android.gms.internal.ads.X4_2
import com.google.android.gms.internal.ads.dw
import data.bean.AnalyticsEvent
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Each role casts delegate to the type it needs. Calling a method whose role does not match the
 * held object throws ClassCastException.
 */
class DelegateHolder: Resettable, X4_2, CS, Drawer, Delegate<Bitmap, BitmapDrawable> {
    // Holds the object the current role works on: a drawer, a buffer, resources, an activity or an ad host
    @JvmField var delegate: Any? = null

    fun initDrawer(indicatorOptions: IndicatorOptions) {
        // Types 2 and 4 have their own drawers. Every other type falls back to DefaultDrawer.
        this.delegate = when(indicatorOptions.type) {
            2 -> {
                SwapDrawer(indicatorOptions)
            }

            4 -> {
                FillDrawer(indicatorOptions)
            }

            else -> {
                DefaultDrawer(indicatorOptions)
            }
        }
    }

    constructor(delegate: Any?) {
        this.delegate = delegate
    }

    constructor(indicatorOptions: IndicatorOptions) {
        initDrawer(indicatorOptions)
    }

    /**
     * This leaves delegate null, so draw throws until initDrawer is called.
     */
    constructor()

    override fun draw(canvas: Canvas) {
        val mIDrawer: Drawer = this.delegate as BaseDrawer?
            ?: throw UninitializedPropertyAccessException("lateinit property mIDrawer has not been initialized")
        mIDrawer.draw(canvas)
    }

    /**
     * This is the whole capacity, whatever the buffer's current position and limit.
     */
    override fun a(): Long = (this.delegate as ByteBuffer).capacity().toLong()

    override fun d(result: Any?) {
        val adHost = this.delegate as dw
        val response = result as Vm?
        val adHostState = adHost.k
        synchronized(adHostState) {
            adHostState.k = response
        }
        val pendingState = adHost.k
        val pendingRequest = synchronized(pendingState) {
            pendingState.n
        }
        val pendingResponse = adHost.q("Google", true)
        // When both are present, the request gets the response. When only the request is present,
        // it is cancelled.
        if(pendingResponse != null && pendingRequest != null) {
            pendingRequest.a(pendingResponse)
            return
        }
        if(pendingRequest != null) {
            pendingRequest.cancel(false)
        }
    }

    override fun e(digests: Array<MessageDigest>, offset: Long, size: Int) {
        // Position and limit are set on the shared buffer under its lock, so concurrent calls
        // cannot interleave. The buffer keeps the new limit afterwards. For example, offset 100
        // and size 50 give a slice over bytes 100 to 149.
        val slice = synchronized(this.delegate as ByteBuffer) {
            (this.delegate as ByteBuffer).position(offset.toInt())
            (this.delegate as ByteBuffer).limit(offset.toInt() + size)
            (this.delegate as ByteBuffer).slice()
        }

        for(digest in digests) {
            // Updating a digest consumes the slice up to its limit. Rewinding first makes every
            // digest read the same bytes.
            slice.position(0)
            digest.update(slice)
        }
    }

    override fun g(throwable: Throwable) {
        // The error is logged only while the flag is on.
        if(!(AdsSdkHolder.settings.flags.get(Eb.I4) as Boolean))
            return
        else
            LoggerHolder.instance.sink.error("omid native display exp", throwable)
    }

    override fun openNotificationSettings() {
        // The click is logged before the app's system details screen opens.
        FirebaseEventLogger.logEvent(AnalyticsEvent.HomePageClick, "AllowNotification")
        var ac = this.delegate as HostActivity
        ac.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + ac.packageName))
        )
    }

    override fun transform(resource: Resource<Bitmap>?, options: Options): Resource<BitmapDrawable>? {
        var resources = (this.delegate as Resources?)

        // A null resource gives null. Resources may be null and are passed on as they are.
        if(resource == null) {
            return null
        }
        return ResourceWrapper(resources, resource)
    }

    override fun reset() {
        return
    }
}
