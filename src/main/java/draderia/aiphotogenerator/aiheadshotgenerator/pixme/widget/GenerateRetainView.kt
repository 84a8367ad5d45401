/*
 * A dimmed full-screen overlay that shows up to four generated result images in cards and reports
 * taps back through an ItemViewCallback. Callers set the listener and the aspect ratio, then call
 * showChangeMode, which fills the cards, loads each image with Glide and makes the overlay
 * visible. The setVisibility override starts or clears the cards' pulse animations on every
 * visibility change. A tap on the backdrop or on the buttons hides the overlay and hands the mode
 * given to showChangeMode to the callback.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.ui.binding.GenerateRetainBinding
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import app.data.AppPaths
import app.image.ImageRequestParams
import app.preview.ui.ItemViewCallback
import app.preview.ui.PulseAnimationFactory
import app.preview.ui.ReversePulseAnimationFactory

class GenerateRetainView(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs), View.OnClickListener {


    private val binding: GenerateRetainBinding
    private var retainClickListener: ItemViewCallback? = null
    private var lastClickedIndex = INITIAL_INDEX
    /**
     * Stays -1 until showChangeMode runs; onClick passes it to the callback as the position.
     */
    private var selectedPosition = -1

    /**
     * Index i here pairs with index i of animatedViews and of the card list in showChangeMode, so
     * the Lottie view at the same index serves as that image's loading indicator.
     */
    private val iconViews = ArrayList<AppCompatImageView>()
    private val animatedViews = ArrayList<LottieAnimationView>()

    // 图标宽度
    private val iconWidth: Int

    init {
        LayoutInflater.from(context).inflate(R.layout.generate_retain, this)

        binding = GenerateRetainBinding.bind(this)

        // 获取整列图标的宽度
        // 计算列表中的图标宽度
        val displayMetrics = DisplayMetrics()
        val windowManager =
            context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Screen width minus the cp_120 dimension, split over four icons; e.g. a 1080 px screen
        // with cp_120 at 360 px gives (1080 - 360) / 4 = 180 px per icon.
        iconWidth =
            ((displayMetrics.widthPixels - context.resources.getDimension(R.dimen.cp_120)) / 4).toInt()


        // Clickable with its own listener, so taps on the dim backdrop are consumed by the overlay
        // and dismiss it through onClick.
        isClickable = true
        setBackgroundResource(R.color.black_40)

        setOnClickListener(this)
        binding.llOra.setOnClickListener(this)
        binding.btnLeft.setOnClickListener(this)
        binding.btnRight.setOnClickListener(this)
        binding.yourPictureCard2.setOnClickListener(this)


        iconViews.add(binding.ivImage1)
        iconViews.add(binding.ivImage2)
        iconViews.add(binding.ivImage3)
        iconViews.add(binding.ivImage4)

        animatedViews.add(binding.lottieView1)
        animatedViews.add(binding.lottieView2)
        animatedViews.add(binding.lottieView3)
        animatedViews.add(binding.lottieView4)
    }

    /**
     * Built on first access, which happens in setVisibility(VISIBLE); this one instance is shared
     * by card1 and card3, and the reverse one by card2 and card4.
     */
    private val zoomInAnimation = lazy {
        PulseAnimationFactory(0).invoke() as ScaleAnimation
    }

    private val zoomOutAnimation = lazy {
        ReversePulseAnimationFactory(0).invoke() as ScaleAnimation
    }

    private val anim0: ScaleAnimation
        get() = zoomInAnimation.value
    private val anim1: ScaleAnimation
        get() = zoomOutAnimation.value

    /**
     * Loads the base URL plus fileName at the given pixel size; the loading view reaches
     * ImageRequestParams only when it is a LottieAnimationView, otherwise null is passed.
     */
    fun loadImage(
        imageView: ImageView,
        loadingView: View?,
        fileName: String,
        width: Int,
        height: Int
    ) {

        Glide.with(context)
            .load(AppPaths.getImageBaseUrl() + fileName)
            .override(width, height)
            .into(ImageRequestParams(imageView, loadingView as? LottieAnimationView))
    }

    override fun onClick(v: View?) {
        // Without a listener, taps are consumed but do nothing and the overlay stays visible.
        if (retainClickListener == null) return
        if (v == null) return

        // Taps on ll_ora are swallowed without hiding. The other registered views (background,
        // btnLeft, btnRight, yourPictureCard2) hide first, then report selectedPosition: the mode
        // showChangeMode was given (-1 before it).
        if (v.id != R.id.ll_ora) {
            visibility = GONE
            retainClickListener!!.onViewBound(selectedPosition, v)
        }


    }

    /**
     * Height divided by width; 1 gives square cards until setParameter gets positive sizes.
     */
    private var aspect = 1f

    /** The results' width and height: the cards keep their shape. */
    fun setParameter(width: Float, height: Float) {
        // Non-positive sizes are ignored and keep the previous ratio; e.g. 800 x 1200 gives 1.5.
        if (width > 0f && height > 0f) aspect = height / width
    }

    /** Shows the overlay for a mode (0 leave, 1 save) with up to four of the results. */
    fun showChangeMode(mode: Int, startMode: Int, urls: List<String>) {
        selectedPosition = mode
        lastClickedIndex = startMode
        binding.titleText.setText(R.string.gen_result_retain_title)
        binding.subtitleText.setText(if (mode == 1) R.string.gen_result_save_tip else R.string.gen_result_leave_tip)
        val cards = listOf(binding.card1, binding.card2, binding.card3, binding.card4)
        for (i in cards.indices) {
            val url = urls.getOrNull(i)
            // Slots past urls.size are hidden, so fewer than four results leave the remaining
            // cards gone, and urls beyond the fourth are ignored.
            cards[i].visibility = if (url == null) GONE else VISIBLE
            if (url == null) continue
            // With iconWidth 180 and aspect 1.5 the image is 270 px tall; toInt truncates any
            // fraction.
            val height = (iconWidth * aspect).toInt()
            iconViews[i].layoutParams.width = iconWidth
            iconViews[i].layoutParams.height = height
            loadImage(iconViews[i], animatedViews[i], url, iconWidth, height)
        }
        // Goes through the setVisibility override, which starts the pulse animations.
        visibility = VISIBLE
    }

    fun setOnRetainClickListener(listener: ItemViewCallback) {
        this.retainClickListener = listener
    }

    companion object {
        const val INITIAL_INDEX = 0
    }

    /**
     * Runs on every call, including the GONE set by onClick; cards hidden by showChangeMode still
     * get startAnimation.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == VISIBLE) {
            binding.card1.startAnimation(anim0)
            binding.card3.startAnimation(anim0)

            binding.card2.startAnimation(anim1)
            binding.card4.startAnimation(anim1)
        } else {
            binding.card1.clearAnimation()
            binding.card2.clearAnimation()
            binding.card3.clearAnimation()
            binding.card4.clearAnimation()
        }
    }
}
