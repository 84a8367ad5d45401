/*
 * Holds the views of one image card; each public property is a @JvmField, so Java callers read it
 * as a plain field, while root is private and reached only through getRoot.
 */
package app.ui.binding

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.roundimageview.CircleAnglesImageView

/** Binding of image_card_item, built by ImageCardAdapter.createBinding. */
class ImageCardBinding(
    @JvmField val cardView: CardView,
    private val root: CardView,
    @JvmField val circleImage: CircleAnglesImageView,
    @JvmField val animation: LottieAnimationView,
    @JvmField val frame: LinearLayoutCompat,
    @JvmField val imageBg: FrameLayout,
    @JvmField val titleText: TextView
) : ViewBinding {
    /**
     * root and cardView are separate parameters of the same type.
     */
    override fun getRoot(): View = root
}
