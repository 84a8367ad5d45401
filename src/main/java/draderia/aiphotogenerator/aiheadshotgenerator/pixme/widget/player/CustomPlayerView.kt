/*
 * Hosts a Media3 player inside a FrameLayout that inflates player_view and listens to the player's
 * events. When playback reaches READY it stops and hides the lottie and image overlays. When
 * playback fails it shows the image again and may re-prepare the player. Its player, media item,
 * listener and flags are public vars that callers set.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.player

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import app.ui.binding.PlayerViewBinding
import app.playback.PlayerPool as PlaybackListener

@UnstableApi
class CustomPlayerView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs), Player.Listener {

    val binding: PlayerViewBinding
    var player: ExoPlayer? = null
    var mediaItem: MediaItem? = null
    var listener: PlaybackListener? = null

    var lastState = -1
    var wasPlaying = false
    var shouldResume = false
    var muted = false
        set(value) { field = value; player?.volume = if (value) 0f else 1f }
    private var isLooping = false

    init {
        LayoutInflater.from(context).inflate(R.layout.player_view, this)
        // The layout was inflated with this view as its parent, so the binding can find the
        // children on this view.
        binding = PlayerViewBinding.bind(this)
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Only READY changes the overlays; idle, buffering and ended states leave them as they
        // are.
        if (playbackState == Player.STATE_READY) {
            val lottieView = binding.lottie
            val imageView = binding.image
            if (lottieView.isAnimating) {
                lottieView.cancelAnimation()
            }
            if (lottieView.isVisible) {
                lottieView.isVisible = false
            }
            if (imageView.isVisible) {
                imageView.isVisible = false
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        try {
            binding.image.isVisible = true
            // Re-prepares only when wasPlaying is true and the player isn't playing. After an
            // error ExoPlayer is idle, and prepare() starts loading again.
            player?.takeIf { wasPlaying }?.run {
                if (!isPlaying) {
                    prepare()
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

    }


}
