package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.WardrobeResultActivity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.tasks.FirebaseEventLogger
import app.tasks.StringDecoder
import com.google.android.gms.internal.ads.Nw
import com.google.android.gms.internal.ads.Qc
import com.google.android.gms.internal.ads.lj
import com.google.android.gms.internal.ads.oL
import com.google.android.gms.internal.ads.pK
import com.google.android.gms.internal.ads.vw
import data.bean.AnalyticsEvent
import data.bean.ImageDataBean
import org.json.JSONObject
import ui.adapter.ItemClickListener

class WardrobeResultClickHandler : ItemClickListener, Qc {
    val host: Any?
    var target: Any? = null

    constructor(host: oL?) {
        this.host = host
    }

    constructor(host: pK?, target: lj?) {
        this.host = host
        this.target = target
    }

    constructor(target: Any?, host: KeyEvent.Callback?) {
        this.target = target
        this.host = host
    }

    override fun a_10(): JSONObject? {
        return (target as Nw).p()
    }

    override fun b(): JSONObject? {
        return (target as Nw).l()
    }

    override fun c() {
                val keys = vw.J
                val nw = target as Nw
                val s = nw.s()
                if (s != null) {
                    val count = keys.x
                    // Click only when one of the known keys is present
                    for (i in 0 until count) {
                        if (s[keys[i] as String] != null) {
                            nw.onClick(host as ViewGroup)
                            return
                        }
                    }
                }
            }

    override fun d(event: MotionEvent) {
        (target as Nw).onTouch(null, event)
    }

    override fun onItemClick(view: View, position: Int, item: Any?) {
            val item2 = item as ImageDataBean
            val adapter = target as WardrobeResultAdapter
            if (item2.imageUrl.length == 0) {
                return
            }
            if (view.id == R.id.ivPreview) {
                adapter.notifyItemChanged(position)
                return
            }
            val name = item2.imageName
            FirebaseEventLogger.logEvent(AnalyticsEvent.WardrobeResultPageClick, name)
            if (position == 0 && adapter.hasHeaderItem) {
                FirebaseEventLogger.logEvent(AnalyticsEvent.WardrobeResultPageClick, StringDecoder.decode("", ""))
            }
            val activity = host as WardrobeResultActivity
            activity.launchGenerate(item2)
        }
}
