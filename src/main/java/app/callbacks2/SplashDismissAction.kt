/*
 * Back-press handler for the splash guide that casts its argument to OnBackPressedCallback and
 * returns Unit; any other argument throws ClassCastException.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.SplashGuideActivity

internal class SplashDismissAction : Function1<Any?, Any> {
    override fun invoke(p1: Any?): Any {
        p1 as androidx.activity.OnBackPressedCallback
        SplashGuideActivity.DEFAULT_INDEX
        return Unit
    }
}
