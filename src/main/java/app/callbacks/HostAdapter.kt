package app.callbacks

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log

import androidx.appcompat.widget.AppCompatEditText
import androidx.media3.common.util.Clock
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsCollector

import app.content.ContentPayload
import app.content.ViewSupport
import app.data.MediaItem2
import app.functions.Transform
import app.guard.SyncGuard
import app.input.InputContent
import app.messaging.EventPipeline
import app.support.Resettable
import app.tasks.StringDecoder
import app.viewmodel.FaceDetViewModel

class HostAdapter(val host: Any?) : SyncGuard.CriticalSection,
    EventPipeline.Reply, Transform, Resettable {
    override fun reply(value: Any?) {
        StringDecoder.decode("", "")
        (host as Function0<*>)()
    }

    override fun apply(p0: Any?): Any? = ExoPlayer.Builder.r(
        host as AnalyticsCollector,
        p0 as Clock
    )

    fun commitContent(
        f: InputContent,
        i: Int,
        bundle: Bundle?
    ): Boolean {
        val editText = host as AppCompatEditText
        var extras = bundle
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= 25 && (i and 1) != 0) {
            try {
                f.impl.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            val parcelable = f.impl.unwrap() as Parcelable?
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }
        val impl = f.impl
        val data = ClipData(impl.getDescription(), ClipData.Item(impl.getContentUri()))
        val builder: ContentPayload.Builder
        if (sdk >= 31) {
            builder = ContentPayload.PlatformBuilder(data, 2)
        } else {
            val compat = ContentPayload.CompatBuilder()
            builder = compat
            compat.clip = data
            compat.source = 2
        }
        builder.setLinkUri(impl.getLinkUri())
        builder.setExtras(extras)
        return ViewSupport.performReceiveContent(editText, builder.build()) == null
    }

    override fun execute(): Any? {
        (host as UploadRunner).metricsStore.reset()
        return null
    }

    override fun takeCamera(value: Any?) {
        val activity = host as MediaSelectActivity
        val path = value as String?
        val DEFAULT_MODE = MediaSelectActivity.DEFAULT_MODE
        path?.let {
            if (!it.isBlank()) {
                activity.pendingRefresh = true
                (activity.viewModel2.value as FaceDetViewModel)
                    .detFacePic(
                        activity.selectMode,
                        MediaItem2().apply {
                            this.path = it
                            type = 0
                        })
            }
        }
    }
}
