/*
 * Builds one object on demand from a host activity: kind 0 gives an ad-show callback bound to the
 * home screen, and any other kind gives a fragment tab adapter.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.HomeActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.SplashGuideActivity
import app.adapter.FragmentTabAdapter
import app.ui.BaseBindingActivity

class ActivityFactory(private val source: BaseBindingActivity<*, *>, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> HomeActivity.AdShowCallback(source as HomeActivity)
        else -> {
            // Every nonzero kind casts the source to this activity, so any other host fails here.
            val act = source as SplashGuideActivity
            FragmentTabAdapter(act.supportFragmentManager, act.lifecycle)
        }
    }
}
