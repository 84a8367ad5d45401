package crop

import app.crop.FaceChooserFragment
import app.data.FaceData
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.repository.FaceInfo2

/** Once the face view is laid out: the photo and its detected faces go on it, the first face in focus. */
class FaceChooserRunnable(
    private val fragment: FaceChooserFragment,
    private val faceData: FaceData,
    private val faceInfo: FaceInfo2,
) : Runnable {
    override fun run() {
        if (!fragment.isAdded) return
        val path = fragment.imagePath.ifEmpty { faceData.fileInfo?.pathString.orEmpty() }
        if (path.isEmpty()) return
        val faceView = fragment.binding.faceView
        faceView.loadFaceInfo(false, faceInfo, faceView.height, path, 0)
    }
}
