/*
 * Each call creates a new FragmentTabAdapter tied to the result activity's fragment manager and
 * lifecycle.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity
import app.adapter.FragmentTabAdapter

internal class ViewPagerAdapterFactory(private val activity: GenerateResultActivity) : Function0<Any> {
    override fun invoke(): Any = with(GenerateResultActivity.feature) {
        FragmentTabAdapter(activity.supportFragmentManager, activity.lifecycle)
    }
}
