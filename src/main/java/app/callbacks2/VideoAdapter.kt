/*
 * Shows video templates in a grid and caps how many of them play at once. Binding a row sets its
 * preview URL as the media item and loads the first frame as a thumbnail. When a row attaches, it
 * takes a player from the pool or gets a new one; when it detaches, the player is stripped and
 * offered back. updatePlayback, given the grid and a vertical center, starts muted playback in the
 * completely visible rows nearest that center, up to maxPlaying, and stops rows that left that
 * set.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.ActivityHolder
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.player.CustomPlayerView
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.App
import data.bean.AiVideoItem
import app.data.AppPaths
import com.bumptech.glide.load.resource.bitmap.VideoDecoder
import com.bumptech.glide.request.RequestOptions
import playback.PlayerFactory
import app.playback.PlayerPool
import config.PreferencesProvider
import app.tasks.StringDecoder
import app.ui.binding.ItemVideoBinding
import com.bumptech.glide.Glide
import java.util.Comparator
import kotlin.math.abs

@UnstableApi
class VideoAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * TemplateClickListener ignores taps while this is null.
     */
    var activity: ActivityHolder? = null
    /**
     * ResultHandler clears and refills this list in place and then notifies the adapter itself.
     */
    val items = ArrayList<AiVideoItem>()

    val context: Context = context
    val playerPool = PlayerPool(context)
    /**
     * Read from preferences under "ai_video_play_count". updatePlayback trims its candidates to
     * this many rows.
     */
    val maxPlaying = PreferencesProvider.getInt(App.getContext(), 6, "ai_video_play_count")

    /**
     * playingList holds the holders started by the previous updatePlayback call. toPlayList is
     * reused as scratch space for the next call's candidates. Both store ItemViewHolder instances
     * typed as Any.
     */
    val playingList = ArrayList<Any>()
    val toPlayList = ArrayList<Any>()

    // Orders holders by the distance of their vertical center from the given position
    class CenterDistanceComparator(private val center: Int) : Comparator<Any> {
        // Distance is measured from each item's vertical midpoint. For example, a row with top 100
        // and height 200 against center 250 gives |100 + 100 - 250| = 50.
        override fun compare(o1: Any?, o2: Any?): Int {
            // 1. Get item 1 location
            val holder1 = o1 as ItemViewHolder
            val top1 = holder1.itemView.top
            val dist1 = abs(top1 + (holder1.itemView.height / 2) - center)

            // 2. Get item 2 location
            val holder2 = o2 as ItemViewHolder
            val top2 = holder2.itemView.top
            val dist2 = abs(top2 + (holder2.itemView.height / 2) - center)

            // 3. Compare distances
            return compareValues(dist1, dist2)
        }
    }

    init {
        val tag = StringDecoder.decode("", "")
        val wm = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        wm.defaultDisplay.getMetrics(metrics)
        context.resources.getDimension(R.dimen.language_last_margin)
    }

    fun updatePlayback(recyclerView: RecyclerView, centerY: Int) {
        val layoutManager = recyclerView.layoutManager as GridLayoutManager
        // Only completely visible rows become candidates, so a partly visible row is never
        // started.
        val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
        val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()

        // This aliases toPlayList, so clearing it here discards the previous call's scratch
        // contents.
        val currentPlayingCandidates = toPlayList
        currentPlayingCandidates.clear()

        // Capture view holders of visible items
        for (i in firstVisible..lastVisible) {
            val holder = recyclerView.findViewHolderForAdapterPosition(i)
            if (holder is ItemViewHolder) {
                currentPlayingCandidates.add(holder)
            }
        }

        // Sort based on center distance
        if (currentPlayingCandidates.size > 1) {
            currentPlayingCandidates.sortWith(CenterDistanceComparator(centerY))
        }

        // Trim list to max active videos
        while (currentPlayingCandidates.size > maxPlaying) {
            currentPlayingCandidates.removeAt(currentPlayingCandidates.size - 1)
        }

        // Stop videos that are no longer in the top list
        for (o in playingList) {
            val holder = o as ItemViewHolder
            // A row that played last time but is not chosen now shows its thumbnail again, is
            // stopped and has its muted flag reset to false.
            if (!currentPlayingCandidates.contains(holder)) {
                val player = holder.binding.playerView
                player.muted = false
                val exoPlayer = player.player
                if (exoPlayer != null) {
                    player.binding.imageFold.visibility = View.VISIBLE
                    if (exoPlayer.isPlaying) {
                        exoPlayer.setPlayWhenReady(false)
                    }
                    exoPlayer.stop()
                }
            }
        }

        // Start videos in the new top list
        for (o in currentPlayingCandidates) {
            val holder = o as ItemViewHolder
            val player = holder.binding.playerView
            // Rows without a media item are skipped, and so are rows with no player attached.
            if (player.mediaItem == null) continue

            val exoPlayer = player.player
            if (exoPlayer != null) {
                // Playback is muted, and playWhenReady is set before prepare so the player starts
                // once it is ready.
                player.muted = true
                exoPlayer.setPlayWhenReady(true)
                exoPlayer.prepare()
            }
        }

        // Update the current active list
        playingList.clear()
        // Remembering the started set tells the next call which rows it must stop.
        playingList.addAll(currentPlayingCandidates)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ItemViewHolder
        val item = items[position]

        // Bind text
        vh.binding.titleText.text = item.title

        // The resolved preview URL serves both as the playable media item and as the Glide source
        // for the thumbnail.
        val imageUrl = AppPaths.resolveUrl(item.previewPath)
        val glidePlayer = vh.binding.playerView

        System.currentTimeMillis()
        // The pool is handed to the player view as its listener, which lets onViewAttachedToWindow
        // draw a player from it; lastState stores the adapter position.
        glidePlayer.listener = playerPool
        glidePlayer.lastState = position
        glidePlayer.mediaItem = MediaItem.fromUri(imageUrl)
        // The thumbnail is made visible on every bind, covering any frame left over from a
        // previous item.
        glidePlayer.binding.imageFold.visibility = View.VISIBLE

        // Load the first video frame as thumbnail
        Glide.with(glidePlayer.context).load(imageUrl)
            .apply(RequestOptions().set(VideoDecoder.TARGET_FRAME, 0L))
            // Before layout the size is 0, and Glide then waits for the image view's own size
            .override(glidePlayer.width, glidePlayer.height)
            .into(glidePlayer.binding.imageFold)

        // OnClickListener
        val clickView = vh.itemView
        // A new listener is created on each bind and captures this row's current item, so a reused
        // view opens the item it now shows.
        clickView.setOnClickListener(TemplateClickListener(clickView, this, vh, item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false)

        val rootView = view as CardView
        // Each required child view is looked up by ID, and a missing one throws with the resource
        // name during view creation rather than failing later.
        val ivCover = view.findViewById(R.id.iv_cover) as AppCompatImageView?
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.iv_cover)}")

        val tvContent = view.findViewById(R.id.tv_content) as TextView?
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.tv_content)}")

        val playerView = view.findViewById(R.id.player_view) as CustomPlayerView?
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.player_view)}")

        val binding = ItemVideoBinding(rootView, tvContent, playerView)

        StringDecoder.decode("", "")

        return ItemViewHolder(binding)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val vh = holder as ItemViewHolder
        super.onViewAttachedToWindow(vh)
        val itemPlayer = vh.binding.playerView

        itemPlayer.wasPlaying = true

        val mediaItem = itemPlayer.mediaItem
        if (mediaItem != null) {
            val pool = itemPlayer.listener
            if (pool != null) {
                // Reuse a pooled player or create a new one
                var exoPlayer = pool.pool.poll()
                if (exoPlayer == null) {
                    exoPlayer = PlayerFactory.createPlayer(
                        pool.context,
                        320, 240,
                        true, true,
                        false,
                        true, false
                    )
                }

                // Configure Player
                exoPlayer.addListener(itemPlayer)
                exoPlayer.setVideoSurfaceView(itemPlayer.binding.surfaceView)
                exoPlayer.setMediaItem(mediaItem)
                itemPlayer.player = exoPlayer
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        val vh = holder as ItemViewHolder
        super.onViewDetachedFromWindow(vh)
        val itemPlayer = vh.binding.playerView

        itemPlayer.wasPlaying = false
        itemPlayer.binding.imageFold.visibility = View.VISIBLE

        // Teardown runs in order: remove the listener and surface, stop and clear the media so the
        // next row starts clean, then offer the player back to the pool. If any step throws, the
        // exception is printed and the player is not returned.
        val pool = itemPlayer.listener
        if (pool != null) {
            try {
                val exoPlayer = itemPlayer.player
                if (exoPlayer != null) {
                    exoPlayer.removeListener(itemPlayer)
                    exoPlayer.setVideoSurfaceView(null)
                    exoPlayer.setPlayWhenReady(false)
                    exoPlayer.stop()
                    exoPlayer.clearMediaItems()
                    itemPlayer.player = null

                    // Return to pool
                    pool.pool.offer(exoPlayer)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val vh = holder as ItemViewHolder
        super.onViewRecycled(vh)
        val itemPlayer = vh.binding.playerView

        // Clear Glide
        Glide.with(itemPlayer.context).clear(itemPlayer.binding.imageFold)

        // With the media item cleared, attaching this holder before it is rebound gives it no
        // player.
        itemPlayer.mediaItem = null
    }
}
