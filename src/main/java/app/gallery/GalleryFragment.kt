/*
 * Shows a picker with a folder list beside a four-column photo grid, both filled from the parent
 * GalleryAllFragment's view model. setupViews loads the folders, applies any saved folder key,
 * copies the chosen folder's items into selected and hands that copy to the grid adapter. It then
 * wires click, back-press, scroll and preference observers to this fragment. Scrolling either list
 * shows or hides the host GalleryActivity's bars through previewCallback. Picking a photo goes to
 * face detection when isCached succeeds, or straight to the host activity otherwise.
 */
package app.gallery

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import security.SignatureVerifier as TamperCheck
import security.SignatureVerifier as TamperGuard
import app.adapter.AlbumAdapter
import app.adapter.FolderAdapter
import app.callbacks.EventCallback
import app.core.ResultContracts
import app.data.AppPrefs
import app.data.MediaItem2
import app.data.PickerData
import app.player.CacheDirHandler
import app.player.PickResultHandler
import app.player.PlayerCallback
import app.preview.ui.ActionCallback
import app.tasks.StringDecoder
import app.ui.BaseActivity
import app.ui.binding.FragmentGalleryPanelBinding
import app.viewmodel.BaseAppViewModel
import app.viewmodel.FaceDetViewModel
import app.viewmodel.GalleryViewModel
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager
import java.util.ArrayList
import java.util.Arrays
import app.crop.BaseFragment

/**
 * Views come from FragmentGalleryPanelBinding, and the fragment-scoped BaseAppViewModel is created
 * lazily through viewModels.
 */
class GalleryFragment : BaseFragment<FragmentGalleryPanelBinding, BaseAppViewModel>() {
    /**
     * Scoped to the host activity, so this instance is shared with any other fragment of that
     * activity that asks for FaceDetViewModel.
     */
    private val faceDetViewModel: FaceDetViewModel by activityViewModels()
    /**
     * Set as the scroll listener of both lists; it toggles bars only when the grid is not
     * smooth-scrolling, callbacksEnabled is true and the host is a GalleryActivity, and otherwise
     * does nothing.
     */
    private val previewCallback = object : ActionCallback {
        override fun onShow() {
            if (!(binding as FragmentGalleryPanelBinding).photoGrid.smoothScroll && callbacksEnabled) {
                val activity = activity
                if (activity is GalleryActivity) {
                    activity.showBars()
                }
            }
        }

        override fun onHide() {
            if (!(binding as FragmentGalleryPanelBinding).photoGrid.smoothScroll && callbacksEnabled) {
                val activity = activity
                if (activity is GalleryActivity) {
                    activity.hideBars()
                }
            }
        }
    }
    /**
     * Assigned in onAttach from parentFragment; setupViews reads listener.viewModel, so the
     * fragment must sit inside a GalleryAllFragment.
     */
    lateinit var listener: GalleryAllFragment
    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created.
     */
    val photoPickerLauncher = registerForActivityResult(
        ResultContracts.pickMedia,
        PickResultHandler(this)
    )
    /**
     * These three flags are written in onSaveInstanceState and read back in onViewCreated.
     */
    var selectionMode = false
    /**
     * Both animations stay null if loading them in setupViews throws.
     */
    @JvmField var exitAnimation: Animation? = null
    @JvmField var enterAnimation: Animation? = null
    var albumAdapter: FolderAdapter? = null
    lateinit var photoAdapter: AlbumAdapter
    /**
     * Folders built by the parent's view model; setupViews appends to this list.
     */
    val albums = ArrayList<PickerData>()
    /**
     * Items of the currently chosen folder; updateEmptyState keys the empty layout off this list.
     */
    val selected = ArrayList<MediaItem2>()
    var showThumbnails = true
    var callbacksEnabled = true

    init {
        StringDecoder.decode("", "")
    }

    override fun getLogTag(): String =
        StringDecoder.decode("", "")

    override fun createBinding(): FragmentGalleryPanelBinding {
        val binding = FragmentGalleryPanelBinding.inflate(layoutInflater)
        StringDecoder.decode("", "")
        return binding
    }

    override fun createViewModel(): Lazy<BaseAppViewModel> {
        return viewModels<BaseAppViewModel>()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Casting with as throws if the parent is missing or of another type.
        listener = parentFragment as GalleryAllFragment
    }

    /**
     * Reads selected, not the adapter's list, so call it after selected changes.
     */
    fun updateEmptyState() {
        if (selected.isNotEmpty()) {
            (binding as FragmentGalleryPanelBinding).emptyLayout.visibility = ConstraintLayout.GONE
        } else {
            (binding as FragmentGalleryPanelBinding).emptyLayout.visibility = ConstraintLayout.VISIBLE
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved keys and defaults must match the reads in onViewCreated: true, true and false.
        outState.putBoolean(StringDecoder.decode("", ""), showThumbnails)
        outState.putBoolean(StringDecoder.decode("", ""), callbacksEnabled)
        outState.putBoolean(StringDecoder.decode("", ""), selectionMode)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity1 = requireHostActivity()
        // Compare part of the host's signature with the expected bytes
        try {
            // Takes the 31 characters from index 2745 up to 2776; any exception in this block,
            // including a too-short signature, is caught below and counts as a failed check.
            val actual = TamperGuard.signatureOf(activity1).substring(2745, 2776).toByteArray()
            val expected = "".toByteArray()
            // On an even millisecond only a prefix is compared: for 31 bytes nextInt(15) yields 0
            // to 14, and the inclusive loop then checks 1 to 15 bytes.
            if (System.currentTimeMillis() % 2 == 0L) {
                // Check only a random-length prefix
                val end = TamperGuard.random.nextInt(actual.size / 2)
                var matches = true
                for (i in 0..end) {
                    if (actual[i] != expected[i]) {
                        matches = false
                        break
                    }
                }
                if (!matches) {
                    TamperGuard.onTamperDetected()
                }
            } else if (!Arrays.equals(expected, actual)) {
                TamperGuard.onTamperDetected()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            TamperGuard.onTamperDetected()
        }
        try {
            // Same scheme as above on the range from 2245 up to 2276, through the second alias of
            // SignatureVerifier.
            val actual = TamperCheck.signatureOf(activity1).substring(2245, 2276).toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                val end = TamperCheck.random.nextInt(actual.size / 2)
                var matches = true
                for (i in 0..end) {
                    if (actual[i] != expected[i]) {
                        matches = false
                        break
                    }
                }
                if (!matches) {
                    TamperCheck.onTamperDetected()
                }
            } else if (!Arrays.equals(expected, actual)) {
                TamperCheck.onTamperDetected()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            TamperCheck.onTamperDetected()
        }
        // Restored values come first, so arguments read next override them.
        if (savedInstanceState != null) {
            showThumbnails = savedInstanceState.getBoolean(StringDecoder.decode("", ""), true)
            callbacksEnabled = savedInstanceState.getBoolean(StringDecoder.decode("", ""), true)
            selectionMode = savedInstanceState.getBoolean(StringDecoder.decode("", ""), false)
        }
        val arguments = arguments
        // When arguments exist, missing keys fall back to defaults; e.g. a restored selectionMode
        // of true becomes false if the arguments lack that key.
        if (arguments != null) {
            showThumbnails = arguments.getBoolean(StringDecoder.decode("", ""), true)
            callbacksEnabled = arguments.getBoolean(StringDecoder.decode("", ""), true)
            selectionMode = arguments.getBoolean(StringDecoder.decode("", ""), false)
        }
    }

    /**
     * Reassigning layoutParams makes each list re-layout with its bottom margin set to 0.
     */
    fun resetMargins() {
        val photoGridLayoutParams = (binding as FragmentGalleryPanelBinding).photoGrid.layoutParams as ViewGroup.MarginLayoutParams
        val albumListLayoutParams = (binding as FragmentGalleryPanelBinding).albumList.layoutParams as ViewGroup.MarginLayoutParams

        photoGridLayoutParams.bottomMargin = 0
        albumListLayoutParams.bottomMargin = 0

        (binding as FragmentGalleryPanelBinding).photoGrid.layoutParams = photoGridLayoutParams
        (binding as FragmentGalleryPanelBinding).albumList.layoutParams = albumListLayoutParams
    }

    fun selectPhoto(photo: MediaItem2) {
        // Stops when there is no activity or it is being destroyed or finishing.
        val activity = activity ?: return
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        val isGalleryActivity = activity is GalleryActivity

        // The loading dialog is shown only when the host is a GalleryActivity.
        if (isGalleryActivity) {
            (activity as BaseActivity).showDialogLoading()
        }

        if (ResourceDownloaderCheck.isCached(activity)) {
            // The activity is read again here and must still be a live GalleryActivity, or else
            // galleryActivity is null and the source type falls back to 0.
            val activityRef = this.activity
            val galleryActivity = if (activityRef == null || activityRef.isDestroyed || activityRef
                    .isFinishing
            ) {
                null
            } else if (activityRef is GalleryActivity) {
                activityRef as GalleryActivity
            } else {
                null
            }

            faceDetViewModel.detFacePic(galleryActivity?.getSourceType() ?: 0, photo)
        } else if (isGalleryActivity) {
            (activity as GalleryActivity).onPhotoSelected(photo)
        }
    }

    /**
     * photoAdapter is only assigned inside the null check, so this must run while an activity is
     * attached or the listener lines after the block throw.
     */
    fun setupViews() {
        val context = activity
        if (context != null) {
            resetMargins()
            try {
                enterAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_right)
                exitAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_right)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val galleryItems = listener.viewModel.buildGalleryItems()
            albums.addAll(galleryItems)

            (binding as FragmentGalleryPanelBinding).albumList.layoutManager = LinearLayoutManager(context)
            albumAdapter = FolderAdapter(showThumbnails)
            albumAdapter!!.submitList(albums)
            (binding as FragmentGalleryPanelBinding).albumList.adapter = albumAdapter
            // Runs before selectedPosition is read so any saved folder key is applied to the
            // adapter first.
            restoreSelectedFolder()
            albumAdapter?.let { adapter ->
                if (albums.size > adapter.selectedPosition) {
                    selected.addAll(albums[adapter.selectedPosition].data)
                    val activity = parentFragment
                    if (activity is GalleryAllFragment) {
                        activity.updateFirstTabTitle(albums[adapter.selectedPosition].shortName)
                    }
                }
            }

            (binding as FragmentGalleryPanelBinding).photoGrid.itemAnimator = null
            (binding as FragmentGalleryPanelBinding).photoGrid.setHasFixedSize(true)
            (binding as FragmentGalleryPanelBinding).photoGrid.drawingCacheQuality = RecyclerView.DRAWING_CACHE_QUALITY_HIGH
            (binding as FragmentGalleryPanelBinding).photoGrid.isDrawingCacheEnabled = true
            (binding as FragmentGalleryPanelBinding).photoGrid.setItemViewCacheSize(90)
            (binding as FragmentGalleryPanelBinding).photoGrid.layoutManager = QuickGridLayoutManager(context, 4)

            if (context is GalleryActivity) {
                (binding as FragmentGalleryPanelBinding).photoGrid.vm = context.vm
            }
            photoAdapter = AlbumAdapter(listener.viewModel.selectedPortraits, showThumbnails)
            // The adapter gets a copy, so later changes to selected do not alter the list it
            // already holds.
            photoAdapter.submitList(ArrayList(selected))
            (binding as FragmentGalleryPanelBinding).photoGrid.adapter = photoAdapter
        }
        // Listeners are attached after the adapters exist.
        albumAdapter?.itemClickListener = PlayerCallback(3, this)
        photoAdapter.itemActionListener = EventCallback(this)
        photoAdapter.itemClickListener = CacheDirHandler(this)
        // Tied to the view lifecycle, so the back callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            BackPressedHandler(this)
        )
        (binding as FragmentGalleryPanelBinding).albumList.scrollListener = previewCallback
        (binding as FragmentGalleryPanelBinding).photoGrid.scrollListener = previewCallback

        // Collected in the fragment's lifecycleScope, which outlives the view until the fragment
        // is destroyed.
        AppPrefs.observeStringValue(
            AppPrefs.Keys.galleryStateKey(),
            lifecycleScope,
            StringObserver(this, null)
        )
        // Runs last so the empty layout reflects selected after it has been filled.
        updateEmptyState()
    }

    fun restoreSelectedFolder() {
        val savedFolderKey = AppPrefs.getStringValue(AppPrefs.Keys.folderKey())
        // The saved key is applied only when folders exist and the key is neither null nor blank;
        // otherwise the adapter keeps its own selection.
        if (albums.isNotEmpty() && savedFolderKey != null && !savedFolderKey.isBlank()) {
            albumAdapter?.selectedKey = savedFolderKey
        }
    }
}
