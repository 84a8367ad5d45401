package app.listener

import app.crop.CropFragment2
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.crop.CropEditorView

/** Once the crop frame is drawn over the photo, the result button can take it. */
fun cropAreaListener(fragment: CropFragment2) = CropEditorView.OnDrawCompleteListener {
    fragment.binding.btnResult.isEnabled = true
}
