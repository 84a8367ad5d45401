/*
 * Runs one of two jobs picked by caseId, each reading receiver and argument as different types.
 * Case 3 applies a pro status result to ProActivity. It toasts only while a purchase flow is
 * active and writes the pro flag to AppPrefs. It opens home when pro, then clears
 * purchaseFlowActive. Any case other than 0 to 3 rebuilds HomeFragment's style pages from a list
 * and binds its tabs to the pager once. Cases 0 to 2 throw.
 */
package app.support

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.ProActivity
import com.google.firebase.analytics.FirebaseAnalytics
import toast.ToastController
import app.core.App
import app.data.AppPrefs
import app.crop.HomeFragment
import app.crop.StyleTabStrategy
import data.bean.EffectImageDataBean
import app.adapter.FragmentTabAdapter
import app.ui.binding.FragmentHomeBinding
import com.google.android.material.tabs.TabLayoutMediator

// Runs one of several small tasks, chosen by caseId
class ProStateTask(
    val receiver: Any?,
    val caseId: Int,
    val argument: Any?
) : Runnable {

    override fun run() {
        when (caseId) {
            // Tasks 0-2 are not the paywall's.
            0, 1, 2 -> throw IllegalArgumentException("task $caseId is not a paywall task")

            3 -> {
                val isPro = receiver as Boolean
                val activity = argument as ProActivity
                if (isPro) {
                    // Toasts appear only during an active purchase flow, so a status check with no
                    // pending purchase updates state silently.
                    if (activity.purchaseFlowActive) {
                        ToastController.show(activity.getString(R.string.proactivity_qrerwedfsadfsadfdfg))
                    }
                    FirebaseAnalytics.getInstance(App.getContext())
                        .setUserProperty("isPro", true.toString())
                    AppPrefs.setValue(AppPrefs.Keys.getKeyR(), true)
                    activity.openHome()
                    activity.finish()
                } else {
                    if (activity.purchaseFlowActive) {
                        ToastController.show(
                            activity.getString(R.string.proactivity_bjgagadfgbfda)
                        )
                    }
                    // Writing false replaces any true stored earlier under the same key.
                    AppPrefs.setValue(AppPrefs.Keys.getKeyR(), false)
                }
                // This runs on both outcomes, so the flow flag is always cleared after a status
                // result.
                activity.purchaseFlowActive = false
                return
            }

            else -> {
                val fragment = receiver as HomeFragment
                val list = argument as List<*>
                val adapter = fragment.pagerAdapter
                // Both the adapter items and styleList are emptied before refilling, so repeated
                // runs do not pile up duplicate pages.
                adapter.items.clear()
                fragment.styleList.clear()
                @Suppress("UNCHECKED_CAST")
                fragment.styleList.addAll(list as Collection<EffectImageDataBean>)
                fragment.addStylePages(fragment.styleList)
                // The tabs are bound to the pager only once
                if (fragment.tabMediator == null) {
                    fragment.tabMediator = TabLayoutMediator(
                        fragment.binding().tabLayout,
                        fragment.binding().viewPager,
                        StyleTabStrategy(fragment))
                    fragment.tabMediator!!.attach()
                }
            }
        }
    }
}
