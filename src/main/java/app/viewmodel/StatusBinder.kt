/*
 * Fills a status card from an integer state. The state picks the icon, the button background and
 * label, the status text and its color, and whether the extra status line shows. States 0 through
 * 5 are handled. Any other value hides the hint and leaves the other views as they were.
 */
package app.viewmodel

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import base.HostActivity
import app.dialog.Binder
import app.holder.BindingHolder
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R

class StatusBinder(
    @JvmField val state: Int,
    @JvmField val host: HostActivity,
) : Binder {
    override fun bind(holder: BindingHolder) {
        // The hint is only shown in state 0
        val flag = state == 0

        // INVISIBLE rather than GONE keeps the hint's space in the layout, so other views do not
        // move between states.
        holder.findView(R.id.status_hint)
            .visibility = if(flag) View.VISIBLE else View.INVISIBLE

        when(state) {
            0 -> {
                (holder.findView(R.id.image_status) as ImageView)
                    .setImageResource(R.drawable.ic_reporting)

                // The secondary status line is hidden in states 0, 1, 2 and 4 and shown only in 3
                // and 5.
                holder.findView(R.id.text_status)
                    .visibility = View.GONE
                holder.findView(R.id.button_lottie)
                    .setBackgroundResource(R.drawable.background_button_text)

                holder.setText(R.id.button_lottie, host.getString(R.string.detection_stuck_label))

                var text1 = host.getString(R.string.no_product_msg)
                var text2 = host.getString(R.string.product_id_highlight)
                val spannable_text = SpannableString(text1)

                // The highlight is colored only when it appears inside the message; otherwise the
                // message shows without color.
                if(text1.contains(text2)) {
                    var color_span = ForegroundColorSpan(host.getResources().getColor(
                        R.color.guide_text_green))

                    // Only the first occurrence is colored. For example, a highlight of length 4
                    // found at index 10 gives start 10 and end 14. SPAN_EXCLUSIVE_EXCLUSIVE keeps
                    // text inserted at either edge uncolored.
                    val start = text1.indexOf(text2)
                    val end = text1.indexOf(text2) + text2.length

                    spannable_text.setSpan(color_span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                holder.setText(R.id.status_text_view, spannable_text)
                // This red becomes the base text color, while the green span still colors its own
                // range.
                var color = host.getResources().getColor(R.color.guideline_color_red)
                (holder.findView(R.id.status_text_view) as TextView).setTextColor(color)
            }

            // States 1 and 4 share one layout
            1, 4 -> {
                (holder.findView(R.id.image_status) as ImageView)
                    .setImageResource(R.drawable.ic_done)

                holder.findView(R.id.text_status)
                    .visibility = View.GONE
                holder.findView(R.id.button_lottie)
                    .setBackgroundResource(R.drawable.background_button_preview)

                // The exclamation mark is appended in code, not taken from the string resource.
                holder.setText(R.id.button_lottie, host.getString(R.string.function_available) + "!")
                holder.setText(R.id.status_text_view, host.getString(R.string.product_ready))
                var color = host.getResources().getColor(R.color.guideline_color_red)
                (holder.findView(R.id.status_text_view) as TextView).setTextColor(color)
            }

            2 -> {
                (holder.findView(R.id.image_status) as ImageView)
                    .setImageResource(R.drawable.ic_history)

                holder.findView(R.id.text_status)
                    .visibility = View.GONE
                holder.findView(R.id.button_lottie)
                    .setBackgroundResource(R.drawable.background_button_text)

                holder.setText(R.id.button_lottie, host.getString(R.string.detection_stuck_title))

                holder.setText(R.id.status_text_view, host.getString(
                    R.string.detection_stuck_status))
                var color = host.getResources().getColor(R.color.guideline_color_red)
                (holder.findView(R.id.status_text_view) as TextView).setTextColor(color)
            }

            // States 3 and 5 differ only in the description text
            3, 5 -> {
                (holder.findView(R.id.image_status) as ImageView)
                    .setImageResource(R.drawable.ic_permission)

                // Unlike the other states, text_status is made visible here and given the access
                // request text.
                holder.findView(R.id.button_lottie)
                    .setBackgroundResource(R.drawable.background_button_text)

                holder.setText(R.id.button_lottie, host.getString(R.string.function_unavailable))
                holder.findView(R.id.text_status).visibility = View.VISIBLE
                holder.setText(R.id.text_status, host.getString(R.string.access_request))

                // State 5 gets the denied description, state 3 the required one.
                val description = if(state == 5)
                    host.getString(R.string.perm_mic_cam_denied_description)
                else
                    host.getString(R.string.perm_mic_cam_required_description)
                holder.setText(R.id.status_text_view, description)
                // Only these permission states use blue; every other handled state sets red.
                var color = host.getResources().getColor(R.color.guide_stat_blue)
                (holder.findView(R.id.status_text_view) as TextView).setTextColor(color)
            }
        }
    }
}
