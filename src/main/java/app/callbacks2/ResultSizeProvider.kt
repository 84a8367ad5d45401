/*
 * Returns a value that depends on `kind`. Kind 0 gives the result image size scaled to the device
 * screen width. Any other kind gives a boolean flag read from the fragment's arguments.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity
import android.content.Context
import android.util.DisplayMetrics
import android.util.Size
import android.view.WindowManager
import app.crop.PhotoListFragment
import app.tasks.StringDecoder

class ResultSizeProvider(val kind: Int, val target: Any) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val activity = target as GenerateResultActivity
                val width = activity.getDisplayInfo().width
                val height = activity.getDisplayInfo().height
                val displayMetrics = DisplayMetrics().apply {
                    (activity.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                        .defaultDisplay.getMetrics(this)
                }
                // Fit the image to the screen width, keeping its aspect ratio
                var targetWidth = displayMetrics.widthPixels.toFloat()
                val targetHeight: Float
                // For a landscape image on a 1080 px wide screen, 2000x1000 becomes 1080x540.
                // Otherwise the height takes the screen width: 1000x2000 becomes 540x1080, and a
                // square image becomes 1080x1080.
                if (width > height) {
                    targetHeight = height * targetWidth / width
                } else {
                    targetHeight = targetWidth
                    targetWidth = width * targetWidth / height
                }
                return Size(targetWidth.toInt(), targetHeight.toInt())
            }
            else -> {
                val fragment = target as PhotoListFragment
                // The result is false when the fragment has no arguments or the key is absent.
                return fragment.arguments?.getBoolean(StringDecoder.decode("", ""), false) ?: false
            }
        }
    }
}
