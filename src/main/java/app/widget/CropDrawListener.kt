package app.widget

import android.view.View
import app.crop.CropFragment
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.crop.CropEditorView

/** The photo is on the crop editor: the loading animation goes. */
class CropDrawListener(private val fragment: CropFragment) : CropEditorView.OnDrawCompleteListener {
    override fun onDrawComplete() {
        if (!fragment.isAdded) return
        val lottie = fragment.binding.lottieView
        lottie.cancelAnimation()
        lottie.visibility = View.GONE
    }
}
