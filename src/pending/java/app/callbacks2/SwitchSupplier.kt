/*
 * Acts as a no-argument supplier whose branch is fixed by an integer code set at construction,
 * casting the stored activity to the type that code expects. Code 0 returns a system service of
 * the loading activity as a ConnectivityManager, or null. Code 1 hides the media picker's bottom
 * bar once all media permissions are granted, clears the repository's isLastBatch flag and
 * launches a load coroutine on the main dispatcher, returning Unit. Any other code returns an
 * ImageDataBean read from the wardrobe result activity's intent, or null.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.WardrobeResultActivity
import android.net.ConnectivityManager
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.core.MediaPermissionHelper
import data.bean.ImageDataBean
import repository.PickerRepository
import app.tasks.StringDecoder
import app.ui.BaseBindingActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SwitchSupplier (
    val target: BaseBindingActivity,
    val type: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (type) {
            0 -> {
                val activity = target as GenerateLoadingActivity
                val key = GenerateLoadingActivity.INITIAL_STATE
                val service = activity.getSystemService(StringDecoder.decode("", ""))
                // The as? cast turns a missing service, or one of another type, into null instead
                // of throwing.
                service as? ConnectivityManager
            }
            1 -> {
                val activity = target as MediaSelectActivity
                val tag = MediaSelectActivity.DEFAULT_MODE

                // Permission check
                val permissions = MediaPermissionHelper.MEDIA_PERMISSIONS
                val hasPermissions = MediaPermissionHelper.hasAllMediaPermissions(activity)

                // Hide the bottom bar once media access is granted
                if (hasPermissions) {
                    val bottomBar = activity.bottomBarBinding
                    val root = bottomBar.container
                    // The visibility is written only when it is not already GONE.
                    if (root.visibility != View.GONE) {
                        root.visibility = View.GONE
                    }
                }

                // Repository update
                val lock = PickerRepository.LOCK
                // The flag is set to false before the load coroutine is launched, so the coroutine
                // starts with it false.
                PickerRepository.Holder.instance.isLastBatch = false

                activity.lifecycleScope.launch(
                    Dispatchers.Main,
                    block = MediaSelectActivity.ClickLoadCoroutine(activity, null)
                )
                Unit
            }
            else -> {
                val activity = target as WardrobeResultActivity
                val key = WardrobeResultActivity.INITIAL_STATE

                // Get Serializable
                activity.intent.getSerializableExtra(StringDecoder.decode("", "")) as ImageDataBean?
            }
        }
    }
}
