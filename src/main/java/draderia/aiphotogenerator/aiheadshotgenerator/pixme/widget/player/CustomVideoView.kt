/*
 * Wraps a Media3 PlayerView with a first-frame thumbnail (imageFold), lottie loading and buffering
 * animations, prev/next buttons that pause and play, and optional rounded-corner clipping. init
 * reads the styled attributes once and sets up the PlayerView. loadVideo builds an ExoPlayer
 * through PlayerFactory, attaches it with this view as listener and may load the thumbnail with
 * Glide. The listener callbacks then swap overlays as playback state changes. pauseVideo and
 * resumeVideo share the resumeOnShow flag, and releasePlayer detaches and frees the player.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.player

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.core.view.isVisible
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import app.ui.binding.VideoViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.VideoDecoder
import com.bumptech.glide.request.RequestOptions
import playback.PlayerFactory
import com.bumptech.glide.request.target.ImageViewTarget

@UnstableApi
class CustomVideoView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs), Player.Listener, View.OnClickListener {

    companion object {
        /**
         * Seeds all eight radii with zero. With no radius attributes set, dispatchDraw never
         * builds a clip path.
         */
        private const val DEFAULT_VALUE = 0
    }

    private val binding: VideoViewBinding
    private var mediaItem: MediaItem? = null

    private var nextButton: ImageButton? = null
    private var prevButton: ImageButton? = null


    /**
     * showController, keepScreenOn, useTextureView and showPoster are only passed on to
     * PlayerFactory.createPlayer. hideImageOnPlay controls the thumbnail overlay.
     */
    private var showController = true
    private var keepScreenOn = true
    private val useTextureView: Boolean
    private var showPoster = true
    private var hideImageOnPlay = true

    /**
     * Gates only the lottie bufferingView. The PlayerView's own buffering indicator is turned off
     * in init.
     */
    private val showBuffering: Boolean


    var player: ExoPlayer? = null

    /**
     * Set by pauseVideo only when it paused a player that was playing. resumeVideo reads it and
     * clears it.
     */
    private var resumeOnShow = false

    /**
     * Limits onPlayerError to one prepare() retry. loadVideo and each READY state reset it, so
     * each recovery allows a new retry.
     */
    private var retriedAfterError = false

    // Pairs of (x, y) radii: top-left, top-right, bottom-right, bottom-left
    private val cornerRadii = floatArrayOf(
        DEFAULT_VALUE.toFloat(),
        DEFAULT_VALUE.toFloat(),
        DEFAULT_VALUE.toFloat(),
        DEFAULT_VALUE.toFloat(),
        DEFAULT_VALUE.toFloat(),
        DEFAULT_VALUE.toFloat(),
        DEFAULT_VALUE.toFloat(),
        DEFAULT_VALUE.toFloat()
    )

    /**
     * Built lazily on the first dispatchDraw and then reused.
     */
    private var clipPath: Path? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.video_view, this)
        binding = VideoViewBinding.bind(this)
        // The numeric indices are positions in R.styleable.CustomVideoView, so they must follow
        // that array's order. When an attribute is absent or the array is null, the literal
        // default applies.
        val a: TypedArray? = context.obtainStyledAttributes(attrs, R.styleable.CustomVideoView)
        showController = a?.getBoolean(3, true) ?: true
        keepScreenOn = a?.getBoolean(4, true) ?: true
        useTextureView = a?.getBoolean(0, false) ?: false
        showPoster = a?.getBoolean(10, true) ?: true
        hideImageOnPlay = a?.getBoolean(7, true) ?: true
        val useController = a?.getBoolean(6, false) ?: false
        showBuffering = a?.getBoolean(5, false) ?: false
        val enableControls = a?.getBoolean(11, false) ?: false
        // Each corner uses one dimension for both its x and y radius. For example, a top-left
        // value of 12px fills entries 0 and 1 with 12f.
        val cornerRadiusTL = a?.getDimension(8, 0f) ?: 0f
        val cornerRadiusTR = a?.getDimension(9, 0f) ?: 0f
        val cornerRadiusBR = a?.getDimension(1, 0f) ?: 0f
        val cornerRadiusBL = a?.getDimension(2, 0f) ?: 0f
        cornerRadii[0] = cornerRadiusTL
        cornerRadii[1] = cornerRadiusTL
        cornerRadii[2] = cornerRadiusTR
        cornerRadii[3] = cornerRadiusTR
        cornerRadii[4] = cornerRadiusBR
        cornerRadii[5] = cornerRadiusBR
        cornerRadii[6] = cornerRadiusBL
        cornerRadii[7] = cornerRadiusBL
        // The TypedArray is returned here, so it must not be read after this line.
        a?.recycle()

        binding.playerView.run {
            // this.useController refers to the PlayerView property, which the local val of the
            // same name shadows. The controller auto-hides after 3000 ms only when it is enabled.
            this.useController = useController
            if (useController) {
                controllerShowTimeoutMs = 3000
            }
            setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            // The buttons are looked up inside the PlayerView's hierarchy and may be null, so
            // every later use goes through ?.
            prevButton = findViewById(R.id.exo_prev)
            nextButton = findViewById(R.id.exo_next)
            prevButton?.setOnClickListener(this@CustomVideoView)
            nextButton?.setOnClickListener(this@CustomVideoView)
        }

    }

    fun loadVideo(width: Int, height: Int, url: String, skipFolding: Boolean) {
        mediaItem = MediaItem.fromUri(url)
        retriedAfterError = false
        // loadVideo never calls prepare() or sets playWhenReady; it only attaches the player and
        // sets its media item.
        val player = PlayerFactory.createPlayer(
            context,
            width,
            height,
            showController,
            keepScreenOn,
            useTextureView,
            showPoster,
            skipFolding
        ).also {
            it.addListener(this)
            val playerView = binding.playerView
            val imageView = binding.imageFold
            playerView.player = it
            mediaItem?.let(it::setMediaItem)
            this.player = it
            // When skipFolding is true, no thumbnail is loaded and the flag also goes to the
            // factory.
            if (!skipFolding) {
                if (hideImageOnPlay) {
                    imageView.isVisible = true
                    // VideoDecoder.TARGET_FRAME 0L makes Glide decode the frame at time zero of
                    // the video URL, scaled to width × height, as the placeholder.
                    Glide.with(context)
                        .load(url)
                        .apply(
                            RequestOptions().set(
                                VideoDecoder.TARGET_FRAME,
                                0L
                            )
                        )
                        .override(
                            width,
                            height
                        )
                        .into(object : ImageViewTarget<Drawable>(imageView) {
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                setImageFoldVisible(true)
                            }

                            // Shows the decoded frame and stops and hides the loading lottie.
                            override fun setResource(resource: Drawable?) {
                                setDrawable(resource)
                                setImageFoldVisible(false)
                            }
                        })
                }
            }
        }
    }

    fun releasePlayer() {
        try {
            mediaItem = null
            // takeIf { true } always passes, so the block runs for any non-null player. The
            // listener is removed first, so the stop() and release() callbacks don't reach this
            // view.
            player?.takeIf { true }?.run {
                removeListener(this@CustomVideoView)
                binding.playerView.player = null
                playWhenReady = false
                stop()
                release()
                // Inside run, player resolves to this view's field, which clears it.
                player = null
            }
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }

    /**
     * Does nothing unless the player is playing, so pausing a paused player leaves resumeOnShow
     * unchanged.
     */
    fun pauseVideo(resumeOnShow: Boolean) {
        try {
            player?.takeIf { it.isPlaying }?.run {
                this@CustomVideoView.resumeOnShow = resumeOnShow
                playWhenReady = false
            }
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }

    /**
     * Example: pauseVideo(true) followed by resumeVideo(false) resumes playback. pauseVideo(false)
     * followed by resumeVideo(false) does not, unless force is true.
     */
    fun resumeVideo(force: Boolean) {
        try {
            if (resumeOnShow || force) {
                resumeOnShow = false
                player?.run {
                    playWhenReady = true
                }
            }
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The rounded rect uses the view size at the first draw that has any radius above zero.
        if (clipPath == null) {
            if (cornerRadii.any { it > 0f }) {
                clipPath = Path().apply {
                    addRoundRect(
                        0f,
                        0f,
                        width.toFloat(),
                        height.toFloat(),
                        cornerRadii,
                        Path.Direction.CW
                    )
                }
            }
        }
        // Clipping before super.dispatchDraw applies to all children, including the PlayerView and
        // overlays.
        clipPath?.let {
            canvas.clipPath(it)
        }
        super.dispatchDraw(canvas)
    }

    /**
     * Never changes imageFold itself. true plays the lottie only when imageFold is visible, and
     * false stops and hides the lottie.
     */
    private fun setImageFoldVisible(visible: Boolean) {
        if (visible) {
            val imageView = binding.imageFold
            val lottieAnimationView = binding.lottieView
            if (imageView.isVisible) {
                lottieAnimationView.run {
                    isVisible = true
                    playAnimation()
                }
            }
        } else {
            val lottieAnimationView = binding.lottieView
            lottieAnimationView.run {
                if (isAnimating) {
                    cancelAnimation()
                    clearAnimation()
                }
                if (isVisible) {
                    isVisible = false
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view maps to -1, which matches neither button id.
        when (v?.id ?: -1) {
            // next acts as play and prev as pause. Each hides its own button, and
            // onIsPlayingChanged then shows the opposite one.
            R.id.exo_next -> {
                this@CustomVideoView.player?.run {
                    playWhenReady = true
                }
                nextButton?.isVisible = false
            }

            R.id.exo_prev -> {
                this@CustomVideoView.player?.run {
                    playWhenReady = false
                }
                prevButton?.isVisible = false
            }

        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        super.onIsPlayingChanged(isPlaying)
        // While playing, only prev (pause) shows; while not playing, only next (play) shows.
        prevButton?.isVisible = isPlaying
        nextButton?.isVisible = !isPlaying
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        val showBuffering = showBuffering
        when (playbackState) {
            Player.STATE_IDLE -> {
                if (showBuffering) {
                    binding.bufferingView.run {
                        isVisible = false
                        cancelAnimation()
                    }
                }
            }

            Player.STATE_BUFFERING -> {
                if (showBuffering) {
                    binding.bufferingView.run {
                        isVisible = true
                        playAnimation()
                    }
                }
            }

            // READY allows a new error retry, then hides the buffering animation, the loading
            // lottie and the thumbnail.
            Player.STATE_READY -> {
                retriedAfterError = false
                if (showBuffering) {
                    binding.bufferingView.run {
                        isVisible = false
                        cancelAnimation()
                    }
                }
                if (hideImageOnPlay) {
                    setImageFoldVisible(false)
                    binding.imageFold.run {
                        if (isVisible) {
                            isVisible = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Bring the placeholder back if hideImageOnPlay is set, then re-prepare a player that is not
     * playing to retry, once until it next reaches READY. The catch logs anything thrown.
     */
    override fun onPlayerError(error: PlaybackException) {
        try {
            if (hideImageOnPlay) {
                binding.imageFold.isVisible = true
            }

            player?.takeIf { true }?.run {
                // Example: the first error sets the flag and calls prepare(). A second error
                // before READY leaves the player idle with the thumbnail showing.
                if (!isPlaying && !retriedAfterError) {
                    retriedAfterError = true
                    prepare()
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
