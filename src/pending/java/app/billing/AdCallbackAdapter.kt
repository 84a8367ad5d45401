/*
 * Implements several callback interfaces with one object. kind picks the branch in the shared
 * methods d and g, and each method casts target to the type it expects. onConsumeResponse treats
 * target as a ConsumeSession and logs the consume result. A null result or a nonzero code goes to
 * the session callback's onError. Because every method casts target on entry, calling one that
 * does not match the target's actual type throws ClassCastException.
 */
package app.billing

import android.view.View
import app.ads.AdEventCallback
import com.google.android.gms.internal.ads.Aq
import com.google.android.gms.internal.ads.CS
import com.google.android.gms.internal.ads.GD
import com.google.android.gms.internal.ads.WK
import com.google.android.gms.internal.ads.aB
import com.google.android.gms.internal.ads.iv
import com.google.android.gms.internal.ads.pL
import com.google.android.gms.internal.ads.qt
import com.google.android.gms.internal.ads.ru
import com.google.android.gms.internal.ads.sL
import com.google.android.gms.internal.ads.yv
import com.google.android.gms.internal.ads.zr

/** 按 [kind] 分派到计费或广告回调，[target] 为对应的宿主对象。 */
class AdCallbackAdapter(val kind: Int, val target: Any) : ru, CS, AdEventCallback {

    private fun onIgnoredFailure(e: Throwable) {}

    fun onConsumeResponse(billingResult: com.android.billingclient.api.a_2?) {
        val session = this.target as ConsumeSession
        val callback = session.callback
        val context = session.context
        val logger = session.logger
        // The field a is the response code; 0 signals success to the listener and returns before
        // any error handling.
        if (billingResult != null && billingResult.a == 0) {
            logger.log(context, "consume OK")
            callback.listener.onConsumed(true)
            return
        }
        val message: String = if (billingResult == null) {
            "consume error:billingResult == null"
        } else {
            "consume error:${billingResult.a} # ${IapFbUtils.describeCode(billingResult.a)}"
        }
        logger.log(context, message)
        callback.onError(message)
    }

    override fun b() {
        (this.target as iv).a().onAdClicked()
    }

    override fun c() {
        val adapter: zr = this.target as iv
        adapter.b().z()
        adapter.c().z()
    }

    override fun d(o: Any?) {
        // kind 2 casts both target and o and passes o to the target; every other kind only casts o
        // and calls its a().
        when (kind) {
            2 -> {
                val loader = this.target as aB
                val wk = o as WK
                loader.c.k(wk)
                return
            }
            else -> {
                (o as Aq).a()
                return
            }
        }
    }

    override fun e(o: Any?) {
        // The target's message becomes part of an error created with code 12, which is then passed
        // to o.
        val error: Throwable = this.target as yv
        (o as qt).a(sL.d(12, error.message, null))
    }

    override fun g(e: Throwable) {
        // kind 2 ignores the failure; other kinds build an error from e, pass it through the
        // target, then log it with the error's code.
        when (kind) {
            2 -> {}
            else -> {
                val bannerAd = this.target as GD
                val adError = sL.b(e, bannerAd.a.c().l)
                bannerAd.d.q0(adError)
                pL.b("DelayedBannerAd.onFailure", e, adError.code)
            }
        }
    }

    override fun h(view: View) {}
}
