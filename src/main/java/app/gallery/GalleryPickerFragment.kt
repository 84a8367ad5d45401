/*
 * Shows the portraits the gallery scan found in a four-column grid, after a camera cell of type 3.
 * Its data and its selected set come from the parent GalleryAllFragment's view model. Taps go to
 * the sibling gallery fragment: the camera cell opens the image picker there, and other items are
 * selected there. historyItems holds the portraits shown and decides whether the empty view
 * appears.
 */
package app.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.fragment.app.Fragment
import app.adapter.AlbumAdapter
import app.core.CallbackRouter
import app.core.MediaPermissionHelper
import app.data.MediaItem2
import app.ui.binding.GalleryPickerBinding
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity
import ui.adapter.DelegateAdapter

/** The gallery's portrait page: the photos the face scan found a face in, after a camera cell. */
class GalleryPickerFragment : Fragment() {
    val historyItems = ArrayList<MediaItem2>()
    lateinit var pickerBinding: GalleryPickerBinding
    lateinit var galleryAdapter: AlbumAdapter
    /**
     * Throws ClassCastException when the parent is not a GalleryAllFragment, so use it only while
     * attached under one.
     */
    val host: GalleryAllFragment get() = parentFragment as GalleryAllFragment

    /** Asks for photo access from the partial-access hint. */
    @JvmField
    val launchers = MediaPermissionHelper().also {
        // Registration runs at construction because registerForActivityResult must be called
        // before the fragment is started; the answers go through CallbackRouter to the helper.
        it.permissionLauncher = registerForActivityResult(RequestMultiplePermissions(), CallbackRouter(it))
    }

    fun getLogTag(): String = "GalleryPickerFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        GalleryPickerBinding.inflate(inflater).also { pickerBinding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        galleryAdapter = AlbumAdapter(host.viewModel.selectedPortraits, true)
        pickerBinding.photoGrid.layoutManager = QuickGridLayoutManager(requireContext(), 4)
        (activity as? GalleryActivity)?.let { pickerBinding.photoGrid.vm = it.vm }
        pickerBinding.photoGrid.adapter = galleryAdapter
        pickerBinding.permissionHint.setOnClickListener(PermissionClickListener(this))
        galleryAdapter.itemClickListener = DelegateAdapter.ItemClickListener { _, _, position ->
            val item = galleryAdapter.items.getOrNull(position) as MediaItem2? ?: return@ItemClickListener
            val gallery = host.pagerAdapter.galleryFragment
            if (item.type == 3) gallery.photoPickerLauncher.launch("image/*") else gallery.selectPhoto(item)
        }
        // Clearing first keeps a recreated view from listing the portraits twice.
        historyItems.clear()
        historyItems.addAll(host.viewModel.portraits)
        // The camera cell sits at position 0, so each grid position is one more than its index in
        // historyItems.
        galleryAdapter.submitList(listOf(MediaItem2(null, "", 3)) + historyItems)
        refreshEmptyState()
    }

    fun refreshEmptyState() {
        pickerBinding.emptyView.visibility = if (historyItems.isEmpty()) View.VISIBLE else View.GONE
    }

    /** Called on the main thread once the scan has checked the last photo: lists every portrait found. */
    suspend fun showGalleryPortraitGuide() = GalleryPortraitGuideLambda.GalleryPortraitGuideInnerLambda(this).invoke()
}
