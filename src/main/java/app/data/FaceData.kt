/*
 * Value holder for optional face info, a media item and a back-camera flag.
 */
package app.data

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.repository.FaceInfo2

data class FaceData(
    val isCameraBack: Boolean = false,

    val faceInfo: FaceInfo2? = null,
    val fileInfo: MediaItem2? = null,
)
