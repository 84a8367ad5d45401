/*
 * Applies an observed value to one of two screens, chosen by kind. Kind 0 rebuilds the result
 * activity's style tabs from a list of EffectImageDataBean. It clears the adapter items and
 * styleList, copies the new list in, and adds one PhotoListFragment per style with a
 * StyleItemSupplier that builds it later. It attaches a TabLayoutMediator only the first time. Any
 * other kind maps an int state from AiVideoFragment onto its loading indicator, action button and
 * saved flag.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity
import app.adapter.FragmentTabAdapter
import app.crop.AiVideoFragment
import app.crop.PhotoListFragment
import toast.ToastController
import app.ui.binding.ActivityGenerateResultBinding
import app.ui.binding.FragmentAiVideoBinding
import com.google.android.material.tabs.TabLayoutMediator
import data.bean.EffectImageDataBean

internal class ResultSyncAction(private val kind: Int, private val target: Any) : Function1<Any?, Any> {
    override fun invoke(value: Any?): Any = when (kind) {
        0 -> {
            val activity = target as GenerateResultActivity
            val list = value as List<EffectImageDataBean>
            val adapter = activity.adapterLazy.value as FragmentTabAdapter
            // Both lists are cleared first, so a repeated emission replaces the tabs instead of
            // appending duplicates.
            adapter.items.clear()
            activity.styleList.clear()
            activity.styleList.addAll(list)
            
            // Each tag joins generateType and the index, for example "2-0-StyleListFragment" for
            // the first style when generateType is 2, which keeps the tags distinct per tab.
            activity.styleList.forEachIndexed { index, styleItem ->
                adapter.addFragment(
                    PhotoListFragment::class.java,
                    "${activity.generateType}-${index}-StyleListFragment",
                    StyleItemSupplier(activity, index, styleItem)
                )
            }
            
            // The mediator is stored on the activity, so later lists reuse the attached one
            // instead of attaching a second.
            if (activity.tabLayoutMediator == null) {
                TabLayoutMediator(
                    (activity.vb as ActivityGenerateResultBinding).tabLayout,
                    (activity.vb as ActivityGenerateResultBinding).viewPager,
                    androidx.fragment.app.V_2(activity)
                ).also { activity.tabLayoutMediator = it }.attach()
            }
            Unit
        }
        
        else -> {
            val fragment = target as AiVideoFragment
            value as Int?
            with(AiVideoFragment.COMPANION) {
                // Here 1 shows loading. Any negative value re-enables the button, hides loading
                // and shows the unknown-error toast. 2 re-enables the button, marks the video as
                // saved and hides loading. 0, other positive values and null fall through with no
                // change.
                when (value) {
                    1 -> fragment.showLoading(true)
                    in Int.MIN_VALUE..-1 -> {
                        (fragment.binding as FragmentAiVideoBinding).actionButton.isEnabled = true
                        fragment.showLoading(false)
                        ToastController.show(R.string.error_unknown)
                    }
                    2 -> {
                        (fragment.binding as FragmentAiVideoBinding).actionButton.isEnabled = true
                        fragment.setSavedState(true)
                        fragment.showLoading(false)
                    }
                }
            }
            Unit
        }
    }
}
