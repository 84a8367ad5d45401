/*
 * Runs one of two UI updates picked by kind, casting data and target to the types that branch
 * needs. Kind 0 applies a purchase query result to a PurchaseBottomSheet, reading and then
 * clearing its showMessages flag. Any other kind loads one item of a template list into a
 * PhotoListFragment. A data or target of the wrong type fails at the cast.
 */
package app.billing.ui

import com.google.firebase.analytics.FirebaseAnalytics

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R

import app.core.App
import app.crop.PhotoListFragment
import app.crop.TemplateAdapter
import app.data.AppPrefs
import data.bean.EffectImageDataBean
import toast.ToastController

/**
 * A Runnable that performs one of two UI actions, chosen by [kind].
 */
class PurchaseTask(
    val data: Any?,
    val kind: Int,
    val target: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            /**
             * Kind 0: Handle the result of a purchase query on the PurchaseBottomSheet
             */
            0 -> {
                // These casts rely on kind 0 being posted by PurchaseBottomSheet.onPurchaseResult
                // with a Boolean; a null success fails the cast.
                val s = target as PurchaseBottomSheet
                val success = data as Boolean

                if (success) {
                    if (s.showMessages) {
                        ToastController.showText(s.context.getString(R.string.permium_limit_offer_status))
                    }

                    FirebaseAnalytics.getInstance(App.appContext()).setUserProperty("isPro", true.toString())
                    AppPrefs.setValue(AppPrefs.Keys.getKeyR(), true)
                    s.dismiss()
                } else {
                    if (s.showMessages) {
                        ToastController.showText(s.context.getString(R.string.permium_value))
                    }

                    AppPrefs.setValue(AppPrefs.Keys.getKeyR(), false)
                }

                // The flag is cleared whatever the outcome, so only the query started by the logo
                // click shows a toast.
                s.showMessages = false
            }

            /**
             * Any other kind: Handle template selection on the PhotoListFragment
             */
            else -> {
                val fragment = target as PhotoListFragment
                val list = data as List<*>
                // The index is the Int value held by gridSpanLazy; an index past the end of the
                // list throws.
                val c = list[(fragment.gridSpanLazy.value as Number).toInt()] as EffectImageDataBean

                // lastQuery takes the selected item's styleName, and the adapter's items are
                // replaced with that item's effectImgList.
                fragment.lastQuery = c.styleName
                (fragment.adapterLazy.value as TemplateAdapter).replaceItems(c.effectImgList)
            }
        }
    }
}
