/*
 * Lets the user pick one or two face photos for an AI video style and start generating from them.
 * The style item comes in through the launch intent written by Launcher.start and sets how many
 * photo slots appear and how many photos enable the generate button. A picked photo returns
 * through mediaLauncher into the slot last tapped, is shown by showSelectedImage and is stored in
 * the shared ImageCache by slot index. Generate checks the network, may open BuyProFragment, and
 * then starts a view-model coroutine whose LiveData results reach the handlers registered in
 * onCreate.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.media3.common.util.UnstableApi
import app.ui.BaseBindingActivity
import data.bean.AiVideoItem
import app.media.Throttler
import app.ui.binding.ActivityVideoBinding
import app.callbacks2.ActivityEventHandler
import app.callbacks2.AiVideoResultHandler
import app.callbacks2.VideoIndexHandler
import app.callbacks2.VideoLayoutRunnable
import app.core.SelectionStore as ImageCache
import app.core.MediaSelectContract
import security.SignatureVerifier as CertificateCheck
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import navigation.FragmentNavigator
import app.data.AppPrefs
import app.crop.BuyProFragment
import security.SignatureVerifier as SignatureCheck
import toast.ToastController
import app.tasks.FirebaseEventLogger
import app.tasks.StringDecoder
import app.viewmodel.AiVideoViewModel
import app.viewmodel.CreateTodoJob
import app.viewmodel.FaceCompositeCoroutine
import java.util.Arrays

@UnstableApi
class AiVideoActivity : BaseBindingActivity<ActivityVideoBinding, AiVideoViewModel>(),
    View.OnClickListener, FragmentManager.OnBackStackChangedListener {
    /**
     * Null when the launch extra is missing or is not an AiVideoItem; in that case onCreate wires
     * almost nothing and generate returns without acting.
     */
    var styleItem: AiVideoItem? = null
    /**
     * Slot index of the add card tapped last, read by the mediaLauncher callback. It is -1 until a
     * card is tapped and is kept across recreation by onSaveInstanceState.
     */
    var selectedSlot = -1
    /**
     * Read by updateConfirmButton to choose the tvTimes text and by generate to decide on the
     * purchase screen; a value of 0 or less hides tvTimes and sends non-premium users to
     * BuyProFragment.
     */
    var selectedCount = 0

    // The picked image goes into the slot last tapped in onClick
    val mediaLauncher = registerForActivityResult(MediaSelectContract()) { result ->
        if (result != null) showSelectedImage(selectedSlot, result, true)
    }

    /**
     * Handles only slots 0 and 1 and does nothing when the bitmap is null. With shouldStore true,
     * the old cache entry for the slot is removed first and the new pair is stored, so the cache
     * size counts filled slots; for example, with personCount 2, filling slot 0 gives size 1
     * (button disabled) and then filling slot 1 gives size 2 (button enabled). Restoring passes
     * false so cached images are not stored again.
     */
    fun showSelectedImage(slot: Int, s: Pair<String, Bitmap?>, shouldStore: Boolean) {
        s.second?.let { bitmap ->
            when (slot) {
                0 -> {
                    // INVISIBLE keeps the add card's space in the layout, so the picked image
                    // takes its place without the layout shifting.
                    vb.cardAdd1.visibility = View.INVISIBLE
                    vb.ivImage1.setImageBitmap(bitmap)
                    vb.ivImage1.setVisible()
                    vb.viewMask1.setVisible()
                    vb.ivDelete1.setVisible()
                    if (shouldStore) {
                        ImageCache.removeBitmap(slot)
                        ImageCache.images[slot] = s
                        updateConfirmButton(ImageCache.images.size)
                    }
                }
                1 -> {
                    vb.cardAdd2.visibility = View.INVISIBLE
                    vb.ivImage2.setImageBitmap(bitmap)
                    vb.ivImage2.setVisible()
                    vb.viewMask2.setVisible()
                    vb.ivDelete2.setVisible()
                    if (shouldStore) {
                        ImageCache.removeBitmap(slot)
                        ImageCache.images[slot] = s
                        updateConfirmButton(ImageCache.images.size)
                    }
                }
            }
        }
    }

    private fun getStyleItemFromIntent() {
        intent?.let {
            // Uses the same key that Launcher.start writes; an extra of any other type leaves
            // styleItem null.
            val item = it.getSerializableExtra(StringDecoder.decode("", ""))
            styleItem = if (item is AiVideoItem) item else null
        }
    }

    fun updateConfirmButton(count: Int) {
        // Uses 2 as the required count when styleItem is null. The button is enabled once count
        // reaches the requirement; for example, count 1 with personCount 1 enables it.
        val req = styleItem?.personCount ?: 2
        val allow = count >= req
        if (allow) {
            vb.btnGenerate.isEnabled = true
            vb.btnGenerate.setBackgroundResource(R.drawable.bg_ai_btn)
            vb.tvGenerate.setTextColor(getColor(R.color.fpx_white))
            val c = selectedCount
            if (c > 0) {
                // A count of exactly 1 shows the regenerating text, and any larger count shows the
                // formatted text with selectedCount in it.
                if (c == 1) {
                    vb.tvTimes.text = getString(R.string.info_regenerating)
                } else vb.tvTimes.text = getString(R.string.generate_ai_x_images, selectedCount)
                vb.tvTimes.setVisible()
            } else vb.tvTimes.setGone()
        } else {
            vb.btnGenerate.isEnabled = false
            vb.btnGenerate.setBackgroundResource(R.drawable.bg_ai_btn_disable)
            vb.tvGenerate.setTextColor(getColor(R.color.fpx_99))
            vb.tvTimes.setGone()
        }
    }

    fun setProgressVisible(v: Boolean) {
        // Both branches check the current visibility, so repeated calls with the same value
        // neither restart nor cancel the animation a second time.
        if (v && vb.flLoading.visibility != View.VISIBLE) {
            vb.flLoading.setVisible()
            vb.lottieLoading.playAnimation()
        }
        if (!v && vb.flLoading.visibility == View.VISIBLE) {
            vb.flLoading.setGone()
            vb.lottieLoading.cancelAnimation()
        }
    }

    override fun onBackStackChanged() {
        // Pauses the video while any fragment, such as BuyProFragment, is on the back stack and
        // resumes it when the stack empties.
        val c = supportFragmentManager.backStackEntryCount
        if (c == 0) {
            vb.videoView.resumeVideo(true)
        } else {
            vb.videoView.pauseVideo(false)
        }
    }

    override fun onClick(v: View?) {
        // The handler returns at once whenever Throttler.acquire reports false, so the variable
        // named click is true for a dropped tap, not an accepted one.
        val click = !Throttler.acquire(2000, StringDecoder.decode("", ""))
        if (click) return
        val id = v?.id
        if (id == vb.ivBack.id) {
            onBackPressed()
            return
        }
        if (id == vb.cardAdd1.id) {
            // The slot is recorded before the picker opens because the result callback places the
            // image by reading selectedSlot.
            selectedSlot = 0
            styleItem?.let {
                vm.selectImage(this@AiVideoActivity, it)
            }
            return
        }
        if (id == vb.cardAdd2.id) {
            selectedSlot = 1
            styleItem?.let {
                vm.selectImage(this@AiVideoActivity, it)
            }
            return
        }
        if (id == vb.ivDelete1.id) {
            vb.cardAdd1.visibility = View.VISIBLE
            vb.ivImage1.setImageBitmap(null)
            vb.ivImage1.setGone()
            vb.viewMask1.setGone()
            vb.ivDelete1.setGone()
            // The value returned by removeBitmap is used directly as the new image count for the
            // button state.
            updateConfirmButton(ImageCache.removeBitmap(0))
            return
        }
        if (id == vb.ivDelete2.id) {
            vb.cardAdd2.visibility = View.VISIBLE
            vb.ivImage2.setImageBitmap(null)
            vb.ivImage2.setGone()
            vb.viewMask2.setGone()
            vb.ivDelete2.setGone()
            updateConfirmButton(ImageCache.removeBitmap(1))
            return
        }
        if (id == vb.btnGenerate.id) {
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val nw = cm.activeNetwork
            // Any one of the listed transports counts as online. With no active network or no
            // capabilities, control falls through to the error toast below.
            nw?.let { nr ->
                val act = cm.getNetworkCapabilities(nr)
                val have = act?.let {
                    val wifi = it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    val cellular = it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    val ethernet = it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    val vpn = it.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    val wifiaware = it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
                    wifi || cellular || ethernet || vpn || wifiaware
                } ?: false
                if (have) {
                    // A null style ends the click here, with no toast.
                    val style = styleItem ?: return
                    FirebaseEventLogger.logPageView(4, StringDecoder.decode("", ""))
                    val c = selectedCount
                    // Without a positive selectedCount, only premium users go on; everyone else
                    // gets the purchase screen with the login state passed in its arguments, and
                    // generation stops.
                    if (c <= 0) {
                        if (!AppPrefs.isPremium()) {
                            FragmentNavigator.showFragment(
                                this,
                                BuyProFragment().apply { arguments = Bundle().apply { putBoolean(BuyProFragment.KEY_PRO_STATE, AppPrefs.isLoggedIn()) } },
                                BuyProFragment::class.java,
                                true,
                                false
                            )
                            return
                        }
                    }
                    val viewModel = vm
                    val req = styleItem?.personCount ?: 2
                    // personCount picks the path, and any value other than 1 or 2 does nothing.
                    // Each path sets generateResult to Pair(0, null) before its job starts, and
                    // that value reaches AiVideoResultHandler through the observer set in
                    // onCreate.
                    when (req) {
                        2 -> {
                            val bitmap = ImageCache.getBitmap(0)
                            if (bitmap != null) {
                                // With two people, a missing second bitmap stops the click
                                // silently, after the page-view event has already been logged.
                                val bitmap2 = ImageCache.getBitmap(1) ?: return
                                viewModel.generateResult.value = Pair(0, null)
                                viewModel.viewModelScope.launch {
                                    FaceCompositeCoroutine(viewModel, bitmap, bitmap2, style)()
                                }
                            }
                        }

                        1 -> {
                            val bitmap = ImageCache.getBitmap(0)
                            if (bitmap != null) {
                                viewModel.generateResult.value = Pair(0, null)
                                // The one-person job is launched on Dispatchers.IO, while the
                                // two-person composite runs on viewModelScope's default
                                // dispatcher, which is the main thread.
                                viewModel.viewModelScope.launch(Dispatchers.IO) {
                                    CreateTodoJob(viewModel, bitmap, style).run()
                                }
                            }
                        }

                        else -> {}
                    }
                    return
                }
            }
            // Reached only when no usable network is found, because every successful path returns
            // earlier.
            ToastController.show(getString(R.string.error_common))
        }
    }

    override fun getVM(): Lazy<AiVideoViewModel> {
        return viewModels()
    }

    override fun getVB(): ActivityVideoBinding {
        return ActivityVideoBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The integrity checks run first, then the intent is read and saved state overrides it,
        // and the UI is wired only when a style item exists.
        super.onCreate(savedInstanceState)
        // Integrity checks: fail() aborts when the read value does not match the expected bytes
        try {
            // Compares a fixed character range of the value signatureOf returns against the
            // expected bytes. On even milliseconds only a prefix of random length is compared, and
            // otherwise the whole arrays are. Any exception, such as a range beyond the string's
            // end, also calls fail().
            val signature = SignatureCheck.signatureOf(this).substring(439, 470)
            val actual = signature.toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = SignatureCheck.random.nextInt(actual.size / 2)
                // Sentinel value: the loop changes it to 16 at the first differing byte, so a
                // nonzero xor with the sentinel means a mismatch was found.
                var result = 0x8000000
                for (i in 0..limit) {
                    if (actual[i] != expected[i]) {
                        result = 16
                        break
                    }
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureCheck.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                SignatureCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureCheck.fail()
        }
        try {
            // The same check as above, run over a second character range through the other alias
            // of the same verifier class.
            val certificate = CertificateCheck.signatureOf(this).substring(486, 517)
            val actual = certificate.toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = CertificateCheck.random.nextInt(actual.size / 2)
                var result = 0x8000000
                for (i in 0..limit) {
                    if (actual[i] != expected[i]) {
                        result = 16
                        break
                    }
                }
                if ((result xor 0x8000000) != 0) {
                    CertificateCheck.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                CertificateCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CertificateCheck.fail()
        }
        getStyleItemFromIntent()
        // Saved values take precedence over the intent; missing keys fall back to -1 for the slot
        // and 0 for the count.
        savedInstanceState?.let { b ->
            val item = b.getSerializable(StringDecoder.decode("", ""))
            styleItem = if (item is AiVideoItem) item else null
            selectedSlot = b.getInt(StringDecoder.decode("", ""), -1)
            selectedCount = b.getInt(StringDecoder.decode("", ""), 0)
        }
        vb.ivBack.setOnClickListener(this)
        styleItem?.let { item ->
            val req = item.personCount
            vb.tvTitle.text = item.title
            // A personCount above 1 selects the multi-person description and inserts the count as
            // text.
            if (req > 1) {
                vb.tvDesc.text = getString(R.string.ai_video_input_two_person, req.toString(), item.title)
            } else {
                vb.tvDesc.text = getString(R.string.ai_video_input_one_person, item.title)
            }
            // The button starts in the state for zero selected images.
            updateConfirmButton(0)
            vb.btnGenerate.setOnClickListener(this)

            // A one-person style hides the second card and registers only the slot-0 add and
            // delete listeners.
            if (req == 1) {
                vb.cardAdd1.setVisible()
                vb.cardAdd2.setGone()

                vb.cardAdd1.setOnClickListener(this)
                vb.ivDelete1.setOnClickListener(this)
            } else {
                vb.cardAdd1.setVisible()
                vb.cardAdd2.setVisible()

                vb.cardAdd1.setOnClickListener(this)
                vb.cardAdd2.setOnClickListener(this)
                vb.ivDelete1.setOnClickListener(this)
                vb.ivDelete2.setOnClickListener(this)
            }

            // Posted to the title view, so the runnable runs later on the UI thread, after
            // onCreate returns.
            vb.tvTitle.post(VideoLayoutRunnable(this, req, item))
            FragmentNavigator.addBackStackListener(this)
            // These observers are tied to this activity's lifecycle and are also removed
            // explicitly in onDestroy.
            vm.freeTimes.observe(this) { VideoIndexHandler(this).invoke(it) }
            vm.event.observe(this) { ActivityEventHandler(0, this).invoke(it) }
            vm.generateResult.observe(this) { AiVideoResultHandler(this).invoke(it) }
            FirebaseEventLogger.logPageView(4, StringDecoder.decode("", ""))
            setProgressVisible(true)
            vm.initAiVideoEvents()
            // After recreation, cached bitmaps are shown again only if they are not recycled and
            // have a nonzero size; shouldStore is false so the cache is not rewritten.
            savedInstanceState?.let {
                val img1 = ImageCache.images[0]
                if (img1 != null) {
                    val bitmap = img1.second
                    if (bitmap != null && !bitmap.isRecycled && bitmap.width > 0 && bitmap.height > 0) {
                        showSelectedImage(0, img1, false)
                    }
                }
                val img2 = ImageCache.images[1]
                if (img2 != null) {
                    val bitmap = img2.second
                    if (bitmap != null && !bitmap.isRecycled && bitmap.width > 0 && bitmap.height > 0) {
                        showSelectedImage(1, img2, false)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The video resumes only when no fragment is on the back stack, the same rule as
        // onBackStackChanged.
        if (AppPrefs.isLoggedIn()) vm.refresh(this, null)
        val af = supportFragmentManager.backStackEntryCount
        if (af == 0)
            vb.videoView.resumeVideo(false)
    }

    override fun onPause() {
        super.onPause()
        vb.videoView.pauseVideo(true)
    }

    override fun onDestroy() {
        // Removes the observers and the back-stack listener added in onCreate and releases the
        // player.
        super.onDestroy()
        vm.freeTimes.removeObservers(this)
        vm.event.removeObservers(this)
        vm.generateResult.removeObservers(this)
        FragmentNavigator.removeBackStackListener(this)
        vb.videoView.releasePlayer()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes the three fields under the keys that onCreate reads back.
        super.onSaveInstanceState(outState)
        outState.putSerializable(StringDecoder.decode("", ""), styleItem)
        outState.putInt(StringDecoder.decode("", ""), selectedSlot)
        outState.putInt(StringDecoder.decode("", ""), selectedCount)
    }

    companion object Launcher {
        /**
         * The same value as selectedSlot's starting value and its restore default.
         */
        const val INITIAL_SELECTION = -1

        /**
         * Puts the item under the extra key that getStyleItemFromIntent reads.
         */
        fun start(context: Context, item: AiVideoItem) {
            val intent = Intent(context, AiVideoActivity::class.java)
            intent.putExtra(StringDecoder.decode("", ""), item)
            context.startActivity(intent)
        }
    }
}

// Picks a face for the slot last tapped (MediaSelectActivity, AI-video mode 4)
fun AiVideoViewModel.selectImage(activity: AiVideoActivity, item: AiVideoItem) = activity.mediaLauncher.launch(4)

/**
 * Unlike INVISIBLE, GONE here and in setGone also removes the view's space from the layout.
 */
private fun View.setVisible() { visibility = View.VISIBLE }

private fun View.setGone() { visibility = View.GONE }
