/*
 * Binds AiVideoTodo items into list rows that show the start date, style name, a square thumbnail
 * and a status area. The status area is either a finished label or a live countdown with a
 * progress bar. bindItem does a full bind and ends in updateStatusViews, which picks the status
 * layout and, for any other status, calls updateCountdown. bindItemWithPayloads lets a caller
 * refresh only the countdown, or only the date and status, without reloading the image. Glide
 * requests are cleared when a row is recycled.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DelegateAdapter
import app.data.AppPaths
import app.media.FileNames
import app.tasks.StringDecoder
import app.ui.binding.AiVideoTodoBinding
import com.bumptech.glide.Glide
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AiVideoTodoAdapter(
    context: Context
) : DelegateAdapter<AiVideoTodo, AiVideoTodoViewHolder>() {

    /**
     * Edge length in pixels for the square thumbnail request, read once from a dimension resource.
     */
    val thumbnailSize = context.resources.getDimension(R.dimen.px100).toInt()
    /**
     * Time budget in milliseconds measured from startTime; 300,000 ms is five minutes, and both
     * the countdown and the progress bar are computed against it.
     */
    val timeoutMs = 300_000
    /**
     * One formatter is shared by every row, and SimpleDateFormat is not thread-safe, so it must
     * only be used on the thread that binds rows.
     */
    val dateFormat = SimpleDateFormat(StringDecoder.decode("", ""), Locale.US)

    override fun bindItem(vh: AiVideoTodoViewHolder, position: Int, todo: AiVideoTodo?) {
        todo ?: return
        with(vh.binding) {
            dateText.text = dateFormat.format(Date(todo.startTime))
            styleText.text = todo.styleName
            // A local file is preferred when its path is set and the file exists; otherwise the
            // image comes from the URL resolved from uploadPath.
            if (todo.localPath.isNotEmpty() && FileNames.fileExists(todo.localPath)) {
                Glide.with(context).load(todo.localPath)
                    .override(thumbnailSize, thumbnailSize)
                    .into(imageView)
            } else {
                Glide.with(context).load(AppPaths.resolveImageUrl(todo.uploadPath))
                    .override(thumbnailSize, thumbnailSize)
                    .into(imageView)
            }
            updateStatusViews(vh, todo)
        }
    }

    override fun bindItemWithPayloads(
        vh: AiVideoTodoViewHolder,
        position: Int,
        todo: AiVideoTodo?,
        payloads: MutableList<Any>
    ) {
        todo ?: return
        // The first matching payload key wins, and an empty or unrecognised payload list falls
        // back to a full bind, which also reloads the thumbnail.
        when {
            payloads.contains(StringDecoder.decode("", "")) -> updateCountdown(vh, todo)
            // Refreshes the date and status views but leaves the thumbnail untouched.
            payloads.contains(StringDecoder.decode("", "")) -> {
                vh.binding.dateText.text = dateFormat.format(Date(todo.startTime))
                updateStatusViews(vh, todo)
            }
            else -> bindItem(vh, position, todo)
        }
    }

    override fun createBinding(context: Context, parent: ViewGroup, viewType: Int): AiVideoTodoViewHolder {
        val binding = AiVideoTodoBinding.inflate(LayoutInflater.from(this.context), parent, false)
        return AiVideoTodoViewHolder(binding)
    }

    fun updateCountdown(vh: AiVideoTodoViewHolder, todo: AiVideoTodo) {
        val binding = vh.binding
        val frame2Visible = binding.frame2.isVisible
        StringDecoder.decode("", "")
        // Only rows whose countdown frame is showing are updated, so a countdown payload on a
        // finished row does nothing.
        if (!frame2Visible) return

        val elapsed = System.currentTimeMillis() - todo.startTime
        // Remaining time until the timeout, shown as minutes and seconds
        binding.countdownText.text = buildString {
            val remainingMs = timeoutMs - elapsed
            // Once past the timeout, the text shows zero seconds instead of a negative value.
            if (remainingMs <= 0) append(context.getString(R.string.timeout_less_seconds, 0))
            else {
                val minutes = remainingMs / 1000 / 60
                val seconds = remainingMs / 1000 % 60
                // For example, 150,000 ms remaining gives 2 minutes and 30 seconds and the minutes
                // format, 90,000 gives 1 and 30 and the less-than-minutes format, and 45,000 gives
                // 0 and 45.
                when {
                    minutes > 1 -> append(context.getString(R.string.timeout_minutes, minutes, seconds))
                    minutes > 0 -> append(context.getString(R.string.timeout_less_minutes, seconds))
                    else -> append(context.getString(R.string.timeout_less_seconds, seconds))
                }
            }
        }
        // The elapsed share of the timeout in percent is clamped to 1..99, so a running row never
        // shows empty or full. For example, 150,000 ms elapsed gives 50, and anything past the
        // timeout stays at 99.
        val progress = ((elapsed * 100) / timeoutMs).toInt().coerceIn(1, 99)
        binding.percentText.text = "$progress%"
        binding.progressBar.progress = progress
    }

    /**
     * With the first recognised status, both frames are hidden and a selected label is shown. With
     * the second, frame1 and an unselected label are shown. Any other status shows the playing
     * animation and the countdown frame.
     */
    fun updateStatusViews(vh: AiVideoTodoViewHolder, todo: AiVideoTodo) {
        val binding = vh.binding
        when (todo.status) {
            StringDecoder.decode("", "") -> {
                with(binding) {
                    progressAnimation.isGone = true
                    // The animation is cancelled as well as hidden so that a recycled row from a
                    // running item stops playing.
                    progressAnimation.cancelAnimation()
                    frame1.isGone = true
                    frame2.isGone = true
                    statusText.run {
                        text = context.getString(R.string.canceled)
                        setBackgroundResource(R.drawable.bg_status_missed)
                        isSelected = true
                        isVisible = true
                    }
                }
            }
            StringDecoder.decode("", "") -> {
                with(binding) {
                    progressAnimation.isGone = true
                    progressAnimation.cancelAnimation()
                    frame1.isVisible = true
                    frame2.isGone = true
                    statusText.run {
                        text = context.getString(R.string.completed)
                        setBackgroundResource(R.drawable.bg_status_done)
                        isSelected = false
                        isVisible = true
                    }
                }
            }
            else -> {
                with(binding) {
                    frame1.isGone = true
                    progressAnimation.isVisible = true
                    progressAnimation.playAnimation()
                    statusText.isGone = true
                    frame2.isVisible = true
                }
                // This call must follow making frame2 visible, because updateCountdown returns
                // early while that frame is hidden.
                updateCountdown(vh, todo)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        if (holder is AiVideoTodoViewHolder) {
            // Clearing the request stops a pending load from landing in a view that now shows
            // another item.
            Glide.with(context).clear(holder.binding.imageView)
        }
    }
}
