/*
 * Callable that builds an object for its target according to kind. Kind 0 returns the activity's
 * view binding. Any other kind builds a thumbnail adapter from the fragment's app context, and
 * that adapter's item clicks go to a listener tied to the adapter and the fragment.
 */
package app.ui

import app.crop.CropThumbnailAdapter
import app.crop.FaceChooserFragment

class ThunkSupplier(val kind: Int, val target: Any) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> (target as BaseBindingActivity<*, *>).vbOf()
            else -> (target as FaceChooserFragment).appContext.let {
                CropThumbnailAdapter(it).apply {
                    itemClickListener = FaceChooserFragment.FaceClickListener(
                        this,
                        target as FaceChooserFragment
                    )
                }
            }
        }
    }
}
