/*
 * Returns a value chosen by kind. Kind 0 gives an intent string extra from the result activity, or
 * an empty string when the extra is absent. Kind 1 passes the ":memory:" name to c on the source.
 * Any other kind gives a width for a HomeFragment.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity
import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import app.crop.HomeFragment
import app.tasks.StringDecoder

internal class ActivityValueSupplier(private val kind: Int, private val source: Any) : Function0<Any> {
    override fun invoke(): Any = when (kind) {
        0 -> {
            val activity = source as GenerateResultActivity
            with(GenerateResultActivity.REQUEST_CODE) {
                activity.intent.getStringExtra(StringDecoder.decode("", "")) ?: ""
            }
        }
        1 -> (source as androidx.room.a_2.a_3).c(":memory:")
        else -> {
            val fragment = source as HomeFragment
            val activity = fragment.activity
            // A missing, destroyed or finishing activity yields 0f instead of querying the window
            // manager.
            if (activity == null || activity.isDestroyed || activity.isFinishing) {
                0f
            } else {
                val windowManager = activity.applicationContext.getSystemService(
                    Context.WINDOW_SERVICE
                ) as WindowManager
                val displayMetrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(displayMetrics)
                // This is seven ninths of the screen width; for example, a 1080 px screen gives 7
                // * 1080 / 9 = 840f.
                7f * displayMetrics.widthPixels / 9f
            }
        }
    }
}
