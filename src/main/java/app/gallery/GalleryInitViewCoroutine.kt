/*
 * Re-checks permission-dependent UI and any pending data reload each time the fragment resumes.
 * The list and content views are shown or swapped for the permission subtitle depending on storage
 * permission. If the picker tab is attached and a settings visit was flagged, the partial-access
 * hint is updated and picker content may be reloaded. Unless the activity pauses updates, a
 * pending refresh is cleared after one second and a data refresh is launched in the fragment's
 * lifecycle scope.
 */
package app.gallery

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity
import android.os.Build
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.binding.FragmentGalleryAllBinding
import app.core.MediaPermissionHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.media.Logger2
import repository.PickerRepository
import app.tasks.LifecycleScopeHelper
import app.tasks.StringDecoder
import app.viewmodel.GalleryContainerViewModel
import app.viewmodel.RefreshDataCoroutine

class GalleryInitViewCoroutine(private val fragment: GalleryAllFragment) {
    suspend fun invoke() {
        // repeatOnLifecycle restarts this block each time the state reaches RESUMED and cancels it
        // when the state drops below, so invoke stays suspended across many resumes.
        fragment.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            val requireContext = fragment.requireContext()
            if (MediaPermissionHelper.hasAnyStoragePermission(requireContext)) {
                fragment.binding.permissionBinding.subtitleText.visibility =
                    View.GONE
                fragment.binding.listContainer.visibility =
                    View.VISIBLE
                fragment.binding.contentView.visibility =
                    View.VISIBLE

            } else {
                fragment.binding.permissionBinding.subtitleText.visibility =
                    View.VISIBLE
                fragment.binding.listContainer.visibility =
                    View.GONE
                fragment.binding.contentView.visibility =
                    View.GONE
            }
            if (fragment.pagerAdapter.pickerFragment.isAdded) {
                if (PickerRepository.getInstance().isOpeningSettings) {
                    val pickerFragment = fragment.pagerAdapter.pickerFragment
                    // Only Android 14+ can grant partial media access
                    if (Build.VERSION.SDK_INT >= 34) {
                        val hasFullAccess =
                            MediaPermissionHelper.hasFullMediaAccess(pickerFragment.requireContext())
                        val permissionHint = pickerFragment.pickerBinding.permissionHint
                        val visibility = if (hasFullAccess) View.GONE else View.VISIBLE
                        // The visibility is written only when it actually changes.
                        if (permissionHint.visibility != visibility) {
                            permissionHint.visibility = visibility
                        }
                        if (hasFullAccess) {
                            Logger2.log(pickerFragment.getLogTag(), StringDecoder.decode("", ""))
                            pickerFragment.host.loadContent()
                        }
                    }
                    // The flag is cleared on any resume that sees it, below Android 14 too, so
                    // this check runs once per settings visit.
                    PickerRepository.getInstance().isOpeningSettings = false
                }
            }

            // The host must be a GalleryActivity here, because these casts are unchecked.
            if ((fragment.activity as GalleryActivity).pauseUpdates) return@repeatOnLifecycle
            if ((fragment.activity as GalleryActivity).pendingRefresh) {
                // The delay is cancellable. If the fragment leaves RESUMED within the second, the
                // block is cancelled before pendingRefresh is reset, so the refresh is attempted
                // again on the next resume.
                delay(1000)
                (fragment.activity as GalleryActivity).pendingRefresh = false
                Logger2.log(fragment.getLogTag(), StringDecoder.decode("", ""))
                val vm = fragment.viewModel
                val scope =
                    LifecycleScopeHelper.scopeOf(fragment)
                // The refresh is launched in a separate scope rather than run inline, so it is not
                // cancelled together with this repeating block.
                scope.launch {
                    RefreshDataCoroutine(vm, scope).refreshData()
                }
            }
        }
    }
}
