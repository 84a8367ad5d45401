/*
 * Stacks a spacer above a CustomLongerToast in a vertical layout, and passes show and cancel calls
 * straight to the toast.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes

/** A CustomLongerToast below a spacer that the page sets as tall as the display cutout. */
class NotchToast(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Holds the two children so callers can reach them through binding.
     */
    class Views(context: Context) {
        val notchView = View(context)
        val toast = CustomLongerToast(context, null)
    }

    val binding = Views(context)

    init {
        orientation = VERTICAL
        // The spacer starts 0 pixels tall and takes no space until its height is set.
        addView(binding.notchView, LayoutParams(LayoutParams.MATCH_PARENT, 0))
        addView(binding.toast, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun showToast(message: String?, @DrawableRes icon: Int, duration: Long) =
        binding.toast.showMessage(message, icon, duration)

    fun cancelToast() = binding.toast.cancelToast()
}
