package app.playback

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import java.util.ArrayDeque

/** The idle template players of the video list, reused as items come into view. */
class PlayerPool(val context: Context) {
    val pool = ArrayDeque<ExoPlayer>()

    val players: ArrayDeque<ExoPlayer> get() = pool
}
