/*
 * Shows a crop editor above a list of ratio items and sends the cropped image to face detection.
 * onCreate reads the arguments and may build a back callback, and onViewCreated wires the clicks,
 * the list adapter, the image loader and two LiveData observers. A generate tap first checks
 * AppPrefs.canUse. If that passes, it shows the host's loading dialog, takes the editor's crop and
 * passes it to cropViewModel.detFacePic. If not, it opens a dialog that can lead to ProActivity.
 * onResume and onDismiss re-read access state, refresh the shared adapter and hide the free-count
 * text once access is granted.
 */
package app.crop

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.ProActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.crop.CropEditorView
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.callbacks2.WardrobeResultLambda
import app.data.AppPrefs
import app.data.MediaItem2
import app.dialog.Resettable
import security.SignatureVerifier as IntegrityCheck
import navigation.FragmentNavigator
import security.SignatureVerifier as SignatureCheck
import app.tasks.FirebaseEventLogger
import app.tasks.StringDecoder
import app.tasks.ViewBinder as ViewLookup
import app.ui.binding.RatioScreenBinding
import app.ui.binding.ToolbarBinding
import app.viewmodel.FaceDetViewModel
import app.viewmodel.GalleryViewModel
import app.widget.CropDrawListener
import com.airbnb.lottie.LottieAnimationView
import data.bean.AnalyticsEvent
import java.util.Arrays

/**
 * The fragment is its own click listener for the back and generate views and its own dismiss
 * listener, where it re-reads access state.
 */
class CropFragment : BaseFragment<RatioScreenBinding, GalleryViewModel>(), View.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Replaced on each generate tap with the editor's current crop, just before that bitmap is
     * handed to detFacePic.
     */
    var croppedBitmap: Bitmap? = null
    /**
     * Null when there are no arguments or the key is absent.
     */
    var cropArgs: MediaItem2? = null

    // Only set when the screen was opened without back navigation; back then closes the activity.
    var backPressCallback: OnBackPressedCallback? = null
    /**
     * Stays empty when there are no arguments or the key is missing.
     */
    var imagePath: String = ""
    /**
     * Built on the first getAdapter call, so onViewCreated, onResume and onDismiss all work on one
     * adapter instance.
     */
    val adapterDelegate = lazy(WardrobeResultLambda(1, this))
    /**
     * Scoped to this fragment and separate from the base class viewModel, which drives the loading
     * state and the dialogs.
     */
    val cropViewModel: FaceDetViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            imagePath = args.getString(StringDecoder.decode("", "")) ?: ""
            cropArgs = args.getParcelable(StringDecoder.decode("", ""))
            // The flag defaults to true, so only an explicit false creates the callback. The
            // callback is created enabled but only registered in onViewCreated.
            if (!args.getBoolean(StringDecoder.decode("", ""), true)) {
                backPressCallback = object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        activity?.finish()
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the callback when the view goes away; onViewCreated adds it again if the view
        // is recreated.
        backPressCallback?.remove()
    }

    override fun onResume() {
        super.onResume()
        val galleryActivity = getGalleryActivity()
        // Falls back to 0 when the host is not a live GalleryActivity.
        val pageType = galleryActivity?.getSourceType() ?: 0
        // Page types 1 and 5 hide the free-count text instead of filling it.
        if (pageType != 1 && pageType != 5) {
            val count = AppPrefs.getAiCountByType(pageType, 2)
            // Picks the plural string only above one: a count of 3 uses crop_free_left_many, while
            // 1 or 0 use crop_free_left_one.
            if (count > 1) {
                (binding as RatioScreenBinding).tvDesc.text = resources.getString(R.string.crop_free_left_many, count)
            } else {
                (binding as RatioScreenBinding).tvDesc.text = resources.getString(R.string.crop_free_left_one, count)
            }
        } else {
            (binding as RatioScreenBinding).tvDesc.visibility = View.GONE
        }
        // Runs after the branch above, so granted access always refreshes the list and hides the
        // text whatever the page type.
        if (AppPrefs.hasAccess()) {
            getAdapter().notifyDataSetChanged()
            (binding as RatioScreenBinding).tvDesc.visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val hostActivity = requireHostActivity()
        // Compares a slice of the app signature; aborts when it does not match.
        try {
            // substring(2257, 2288) takes 31 characters. A shorter signature throws, and the catch
            // turns that into fail().
            val signature = SignatureCheck.signature(hostActivity).substring(2257, 2288)
            val actual = signature.toByteArray()
            val expected = "".toByteArray()
            // Time parity chooses between two checks: a prefix compare of random length, or a full
            // Arrays.equals.
            if (System.currentTimeMillis() % 2 == 0L) {
                // last lies in [0, size/2), and the loop compares indices 0 through last
                // inclusive.
                val last = SignatureCheck.random.nextInt(actual.size / 2)
                var index = 0
                var result: Int
                while (true) {
                    if (index > last) {
                        // 134217728 equals 0x8000000, so the xor below gives zero only when the
                        // whole prefix matched. A mismatch leaves 16, and 16 xor 0x8000000 is
                        // nonzero, which leads to fail().
                        result = 134217728
                        break
                    }
                    // If expected is shorter than the index reached, the array access throws and
                    // the catch calls fail().
                    if (actual[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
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
        // Second signature check over another slice.
        try {
            // Same scheme over characters 372 to 402, 31 in all.
            val signature = IntegrityCheck.signature(hostActivity).substring(372, 403)
            val actual = signature.toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                val last = IntegrityCheck.random.nextInt(actual.size / 2)
                var index = 0
                var result: Int
                while (true) {
                    if (index > last) {
                        result = 134217728
                        break
                    }
                    if (actual[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                if ((result xor 0x8000000) != 0) {
                    IntegrityCheck.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                IntegrityCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            IntegrityCheck.fail()
        }
        (binding as RatioScreenBinding).toolbar.ivBack.setOnClickListener(this)
        (binding as RatioScreenBinding).llGenerate.setOnClickListener(this)
        (binding as RatioScreenBinding).toolbar.ivPro.visibility = View.GONE
        // The spacer takes the stored status bar height so the toolbar sits below it.
        // requestLayout applies the changed height.
        val statusBarHeight = AppPrefs.getIntValue(AppPrefs.Keys.statusBarHeightKey())
        val statusBarView = (binding as RatioScreenBinding).toolbar.statusBar.space
        statusBarView.layoutParams.height = statusBarHeight
        statusBarView.requestLayout()
        // The dimension is truncated to whole pixels for the item decoration.
        val spacing = requireHostActivity().resources.getDimension(R.dimen.language_item_margin).toInt()
        (binding as RatioScreenBinding).rvRatio.addItemDecoration(SpacingItemDecoration(spacing))
        val recyclerView = (binding as RatioScreenBinding).rvRatio
        val adapter = getAdapter()
        // The handler gets both the fragment and the adapter it is attached to.
        adapter.itemClickListener = RatioItemClickHandler(this, adapter)
        recyclerView.adapter = adapter
        (binding as RatioScreenBinding).cropEditor.setOnDrawCompleteListener(CropDrawListener(this))
        (binding as RatioScreenBinding).cropContainer.post(CropImageLoader(this))
        // Both observers are bound to viewLifecycleOwner, so they stop with the view and are
        // registered afresh when it is recreated.
        cropViewModel.faceResult.observe(viewLifecycleOwner, FunctionObserver2(FaceResultCallback(this)))
        viewModel.loadingState.observe(viewLifecycleOwner, FunctionObserver2(GenerateLoadingCallback(this)))
        val galleryActivity = getGalleryActivity()
        FirebaseEventLogger.logPageView(galleryActivity?.getSourceType() ?: 0, StringDecoder.decode("", ""))
        // Fires only while the open count is 1 and the pending flag is still true. The flag is
        // cleared before logging, so the event is sent once.
        if (AppPrefs.getIntOrDefault(AppPrefs.Keys.openCountKey(), 1) == 1) {
            if (AppPrefs.getBooleanOrDefault(AppPrefs.Keys.pendingUserFlowKey, true)) {
                AppPrefs.setValue(AppPrefs.Keys.pendingUserFlowKey, false)
                val eventName = StringDecoder.decode("", "")
                FirebaseEventLogger.logEvent(AnalyticsEvent.UserFlow, eventName)
            }
        }
        // Added with viewLifecycleOwner, so the dispatcher drops the callback when the view is
        // destroyed.
        val callback = backPressCallback
        if (callback != null) {
            val onBackPressedDispatcher = requireHostActivity().onBackPressedDispatcher
            onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
        }
    }

    override fun getLogTag(): String {
        return StringDecoder.decode("", "")
    }

    override fun createBinding(): RatioScreenBinding {
        // Inflated with no parent; the root must be a ConstraintLayout for the binding constructor
        // below.
        val view = layoutInflater.inflate(R.layout.ratio_screen, null, false)
        // id always holds the view currently being looked up, so the exception names the first
        // missing one.
        var id = R.id.crop_editor
        val cropEditor = ViewLookup.findById(R.id.crop_editor, view) as CropEditorView?
        if (cropEditor != null) {
            id = R.id.crop_container
            val cropContainer = ViewLookup.findById(R.id.crop_container, view) as FrameLayout?
            if (cropContainer != null) {
                id = R.id.language_toolbar
                val toolbarView = ViewLookup.findById(R.id.language_toolbar, view)
                if (toolbarView != null) {
                    val toolbar = ToolbarBinding.bind(toolbarView)
                    id = R.id.ll_generate_crop
                    val llGenerate = ViewLookup.findById(R.id.ll_generate_crop, view) as ConstraintLayout?
                    if (llGenerate != null) {
                        id = R.id.lottie_generate
                        val lottieView = ViewLookup.findById(R.id.lottie_generate, view) as LottieAnimationView?
                        if (lottieView != null) {
                            id = R.id.rv_ratio
                            val rvRatio = ViewLookup.findById(R.id.rv_ratio, view) as RecyclerView?
                            if (rvRatio != null) {
                                id = R.id.tv_generate
                                // tv_generate must be present, but it is not stored in the
                                // binding.
                                if ((ViewLookup.findById(R.id.tv_generate, view) as TextView?) != null) {
                                    id = R.id.tv_desc
                                    val tvDesc = ViewLookup.findById(R.id.tv_desc, view) as TextView?
                                    if (tvDesc != null) {
                                        return RatioScreenBinding(view as ConstraintLayout, cropEditor, cropContainer, toolbar, llGenerate, lottieView, rvRatio, tvDesc)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if rv_ratio is absent, id is still R.id.rv_ratio and the message names that
        // resource.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun createViewModel(): Lazy<GalleryViewModel> = viewModels()

    fun getGalleryActivity(): GalleryActivity? {
        val hostActivity = activity
        // Returns null if the fragment is detached or the activity is destroyed, finishing or of
        // another type.
        if (hostActivity != null && !hostActivity.isDestroyed && !hostActivity.isFinishing && hostActivity is GalleryActivity) {
            return hostActivity
        }
        return null
    }

    fun getAdapter(): LanguageItemBinder {
        // The cast assumes the lazy value is a LanguageItemBinder; any other type throws
        // ClassCastException.
        return adapterDelegate.value as LanguageItemBinder
    }

    override fun onClick(view: View?) {
        val id = view?.id
        val analyticsEvent = AnalyticsEvent.ClickEvent
        when (id) {
            R.id.toolbar_back -> {
                FirebaseEventLogger.logEvent(analyticsEvent, StringDecoder.decode("", ""))
                // Without a callback the screen has normal back navigation. With one it was opened
                // without it, so the whole activity finishes.
                if (backPressCallback == null) {
                    FragmentNavigator.navigateBack(requireHostActivity())
                    return
                }
                activity?.finish()
            }
            R.id.ll_generate_crop -> {
                val galleryActivity = getGalleryActivity()
                val pageType = galleryActivity?.getSourceType() ?: 0
                FirebaseEventLogger.logEvent(analyticsEvent, StringDecoder.decode("", ""))
                // The access check runs before anything else; a failure skips the crop and shows
                // the permission dialog instead.
                if (AppPrefs.canUse(pageType)) {
                    // With the fragment detached, requireHostActivity is still used to hand off to
                    // FragmentNavigator.
                    if (isAdded) {
                        galleryActivity?.showDialogLoading()
                        // The loading dialog is shown before the crop is taken; the detection
                        // result returns through the faceResult observer.
                        croppedBitmap = (binding as RatioScreenBinding).cropEditor.getCropBitmap()
                        cropViewModel.detFacePic(pageType, bitmap = croppedBitmap)
                        return
                    }
                    FragmentNavigator.handleDetached(requireHostActivity(), CropFragment::class.java)
                    return
                }
                // Page type 3 uses dialog variant 4, and every other type uses 1.
                viewModel.showPermissionDialog(requireHostActivity(), if (pageType == 3) 4 else 1, object : Resettable {
                    override fun onCancelled() {
                    }

                    override fun onConfirmed() {
                        if (isAdded) {
                            val intent = Intent(requireContext(), ProActivity::class.java)
                            // Page type 3 passes 12 to ProActivity, and every other type passes 8.
                            intent.putExtra(StringDecoder.decode("", ""), if (pageType == 3) 12 else 8)
                            startActivity(intent)
                            return
                        }
                        FragmentNavigator.handleDetached(requireHostActivity(), CropFragment::class.java)
                    }
                })
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Only acts once access is granted. The media permission check is skipped for a dying
        // host, but the list refresh and hiding still run.
        if (AppPrefs.hasAccess()) {
            val hostActivity = requireHostActivity()
            if (!hostActivity.isDestroyed && !hostActivity.isFinishing) {
                viewModel.checkMediaPermission(hostActivity, null)
            }
            getAdapter().notifyDataSetChanged()
            (binding as RatioScreenBinding).tvDesc.visibility = View.GONE
        }
    }
}
