/*
 * Shows a short-lived message inside the layout, either as plain text or as an icon with a title,
 * fades it in and hides it after a given delay. showMessage picks the layout and posts the view
 * itself, as a Runnable, to a main-thread Handler; run hides the view and plays the fade-out.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget

import app.ui.binding.CustomLongerToastBinding
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import androidx.annotation.DrawableRes

class CustomLongerToast @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs, 0), Runnable {

    companion object {
        const val ZERO = 0
    }

    /**
     * Bound to the main looper, so run always executes on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Both fades use the platform's short animation time.
     */
    private val showAnim: AlphaAnimation by lazy { AlphaAnimation(0f, 1f).apply { duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong() } }
    private val cancelAnim: AlphaAnimation by lazy { AlphaAnimation(1f, 0f).apply { duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong() } }
    private val binding =
        CustomLongerToastBinding.inflate(LayoutInflater.from(context), this)

    init {
        // Being clickable makes the toast consume touches, so they do not reach the views beneath
        // it.
        isClickable = true
        binding.toastRlImage.visibility = GONE
        binding.toastTvMessage.visibility = GONE
    }

    fun showMessage(message: String?, @DrawableRes icon: Int?, duration: Long) {
        // A null or 0 icon selects the text-only layout; any other value shows the icon row, with
        // the message as its title.
        if (icon == null || icon == 0) {
            binding.toastTvMessage.text = message
            binding.toastRlImage.visibility = GONE
            binding.toastTvMessage.visibility = VISIBLE
        } else {
            binding.toastTvMessage.visibility = GONE
            binding.toastIvIcon.setImageResource(icon)
            binding.tvTitle.text = message
            binding.toastRlImage.visibility = VISIBLE
        }

        // If the toast is already showing, the pending hide is replaced so the new duration counts
        // from now, and the fade-in is not replayed.
        if (visibility == VISIBLE) {
            handler.removeCallbacks(this)
            handler.postDelayed(this, duration)
        } else {
            visibility = VISIBLE
            startAnimation(showAnim)
            handler.postDelayed(this, duration)
        }
    }

    /**
     * Stops the pending hide and both fades but leaves the visibility unchanged.
     */
    fun cancelToast() {
        handler.removeCallbacks(this)
        showAnim.cancel()
        cancelAnim.cancel()
    }

    override fun run() {
        visibility = GONE
        startAnimation(cancelAnim)
    }
}
