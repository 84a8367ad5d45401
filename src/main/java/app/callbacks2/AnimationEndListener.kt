/*
 * Moves on from the splash screen when its animation ends, inside a coroutine on the activity's
 * lifecycle scope. Users with neither consent nor access get a false analytics user property and
 * go to the splash guide or, failing that, to ProActivity; everyone else gets a true property and
 * goes to HomeActivity. Each path starts one activity and finishes the splash activity.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.DummyActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.HomeActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.ProActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.SplashGuideActivity
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import kotlinx.coroutines.launch
import app.core.App
import app.data.AppPrefs
import app.tasks.LifecycleScopeHelper
import app.tasks.StringDecoder
import com.google.firebase.analytics.FirebaseAnalytics

class AnimationEndListener(val activity: DummyActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animator: Animator) {
                LifecycleScopeHelper.scopeOf(activity).launch {
                    // Without access the user goes to the guide or the paywall, otherwise straight home
                    if (!(activity.consentGiven || AppPrefs.hasAccess())) {
                        FirebaseAnalytics.getInstance(App.getAppContext()).setUserProperty("", "false")
                        // showSplashGuide defaults to true, so the guide shows unless that
                        // preference was saved as false and showTutorial is set.
                        if (activity.showTutorial && AppPrefs.getBooleanOrDefault(AppPrefs.Keys.showSplashGuide, true)) {
                            activity.startActivity(Intent(activity, SplashGuideActivity::class.java))
                            activity.finish()
                            // Ending the coroutine here stops ProActivity from also being started.
                            return@launch
                        }
                        val intent = Intent(activity, ProActivity::class.java)
                        intent.putExtra(StringDecoder.decode("", ""), 2)
                        activity.startActivity(intent)
                        activity.finish()
                        return@launch
                    }
                    FirebaseAnalytics.getInstance(App.getAppContext()).setUserProperty("", "true")
                    val intent = Intent(activity, HomeActivity::class.java)
                    intent.putExtra(StringDecoder.decode("", ""), false)
                    activity.startActivity(intent)
                    activity.finish()
                }
            }
}
