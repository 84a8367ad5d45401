/*
 * Runs face detection off the main thread and reports the outcome through faceResult as a FaceData
 * holding the retry flag, the chosen face or null, and the request. With a MediaItem2, detFacePic
 * reads the EXIF rotation, loads the bitmap through FaceDetUtils and hands that angle to the
 * detector. With only a Bitmap, it detects at angle 0 and scale 1.0. In mode 5, a single detected
 * face is also passed to detectWardrobe. On the bitmap path, wardrobeEnabled outside mode 5 runs a
 * native attribute model and stores one resulting point in AppPrefs.
 */
package app.viewmodel

import a.bd.jniutils.FaceAttributeUtils
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.repository.FaceInfo2
import android.app.Application
import android.graphics.Bitmap
import android.media.ExifInterface
import android.util.Log
import app.core.BitmapUtils
import app.data.AppPaths
import app.data.AppPrefs
import app.data.FaceData
import app.data.MediaItem2
import app.media.Logger2
import app.tasks.MiscUtils
import dev.hardstone.decode.Decoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.FaceDetUtils
import repository.FaceDetector

class FaceDetViewModel(app: Application) : BaseViewModel(app) {
    /**
     * Written with postValue from a background dispatcher, so observers receive it on the main
     * thread; under LiveData, several quick posts may collapse so that only the latest is
     * delivered.
     */
    val faceResult = androidx.lifecycle.MutableLiveData<FaceData>()

    /**
     * request takes precedence over bitmap, and when both are null a null face is posted. isRetry
     * is only copied into the FaceData. JvmOverloads gives Java callers overloads for the trailing
     * defaults.
     */
    @JvmOverloads
    fun detFacePic(mode: Int, request: MediaItem2? = null, bitmap: Bitmap? = null, wardrobeEnabled: Boolean = false, isRetry: Boolean = false) {
        // The job is tied to the view model's scope, and withContext moves decoding and detection
        // onto the Default dispatcher.
        MiscUtils.getViewModelScope(this).launch {
            withContext(Dispatchers.Default) {
                val isWardrobeMode = (mode == 5)
                if (request != null) {
                    val detector = FaceDetUtils.getDetector()
                    var loadedBitmap: Bitmap? = null
                    var faceInfo: FaceInfo2? = null
                    var success = false
                    var srcAngle = 0
                    try {
                        val uri = request.getUri()
                        // Type 1 items are decoded without reading a rotation
                        if (request.type != 1) {
                            // A content uri is read through BitmapUtils; without one, the file
                            // path is opened with ExifInterface; with neither, the angle stays 0.
                            srcAngle = if (uri != null) BitmapUtils.readExifRotation(
                                MyApp.appContext,
                                uri
                            ) else if (request.pathString.isNotEmpty() && request.pathString != null) {
                                try {
                                    val attr = ExifInterface(request.pathString!!)
                                    // Only the angle is kept, and mirrored orientations share the
                                    // angle of their rotation; for example, ORIENTATION_TRANSPOSE
                                    // gives 90.
                                    when (attr.getAttributeInt(
                                        ExifInterface.TAG_ORIENTATION,
                                        ExifInterface.ORIENTATION_NORMAL
                                    )) {
                                        ExifInterface.ORIENTATION_ROTATE_180,
                                        ExifInterface.ORIENTATION_FLIP_VERTICAL -> 180
                                        ExifInterface.ORIENTATION_TRANSPOSE,
                                        ExifInterface.ORIENTATION_ROTATE_90 -> 90
                                        ExifInterface.ORIENTATION_TRANSVERSE,
                                        ExifInterface.ORIENTATION_ROTATE_270 -> 270
                                        else -> 0
                                    }
                                } catch (t: Throwable) {
                                    // An unreadable file or EXIF block falls back to angle 0, so
                                    // detection still runs without rotation.
                                    t.printStackTrace()
                                    Log.e("ImageUtils", "get image exit degree occur exception", t)
                                    0
                                }
                            } else 0
                        }
                        // Stored in loadedBitmap before any checks so that the finally block can
                        // release it if a later step throws.
                        loadedBitmap = FaceDetUtils.loadBitmap(request)
                        val image = loadedBitmap
                        // Null or recycled images and any image whose shorter side is below 32 px
                        // are skipped, for example 640x24; faceInfo then stays null and a failure
                        // is posted.
                        if (image != null && !image.isRecycled && image.width > 0 && image.height > 0 && minOf(
                                image.width,
                                image.height
                            ) >= 32
                        ) {
                            val frame = FaceDetector.Frame(image, srcAngle)
                            val task =
                                detector.value.process(frame)
                            // A null detector result throws IllegalStateException, and a non-list
                            // result fails the cast below; both are caught by the Exception
                            // handler and lead to a null face.
                            val faces = checkNotNull(task)
                            val list = faces as List<FaceInfo2?>
                            val arrayList = FaceDetUtils.toArrayList(
                                list
                            )
                            val width = image.width
                            image.height
                            // pickBest selects one face from the list, using a scale that
                            // calcScale derives from the decoded width and the request.
                            faceInfo = FaceDetUtils.pickBest(
                                arrayList,
                                FaceDetUtils.calcScale(width, request)
                            )
                            // The wardrobe check runs only in mode 5 and only when num is 1; its
                            // result overwrites wardrobeEnable on the chosen face.
                            if (isWardrobeMode && faceInfo != null && faceInfo.num == 1) {
                                faceInfo.wardrobeEnable = FaceDetUtils.detectWardrobe(
                                    image,
                                    faceInfo.originBox
                                )
                            }
                        }
                        // Release on the normal path comes before success is set, so the finally
                        // block does not release the bitmap a second time.
                        FaceDetUtils.releaseBitmap(image)
                        success = true
                    } catch (e: OutOfMemoryError) {
                        // Catching OutOfMemoryError turns it into a reported failure; System.gc()
                        // only requests a collection.
                        System.gc()
                        e.printStackTrace()
                        faceInfo = null
                    } catch (e: Exception) {
                        e.printStackTrace()
                        faceInfo = null
                    } finally {
                        // Reached with success false only when something threw before it was set,
                        // so the loaded bitmap is freed exactly there.
                        if (!success) {
                            FaceDetUtils.releaseBitmap(loadedBitmap)
                        }
                    }
                    if (faceInfo == null) {
                        Logger2.error("ImageChooseVM-detImg1", "人脸检测失败-人脸信息为空")
                        // A null face tells the observer that detection failed; the request is
                        // still sent back with it.
                        faceResult.postValue(FaceData(isRetry, null, request))
                    } else {
                        faceResult.postValue(FaceData(isRetry, faceInfo, request))
                    }
                } else {
                    // The caller's bitmap is used as given and is never released on this path.
                    val image = bitmap
                    if (image != null) {
                        val detector2 = FaceDetUtils.getDetector()
                        var faceInfo: FaceInfo2? = null
                        try {
                            if (!image.isRecycled && image.width > 0 && image.height > 0 && minOf(
                                    image.width,
                                    image.height
                                ) >= 32
                            ) {
                                // Angle 0 is used because a raw bitmap carries no EXIF rotation.
                                val frame = FaceDetector.Frame(
                                    image,
                                    0
                                )
                                val task2 =
                                    detector2.value.process(frame)
                                val faces2 = checkNotNull(task2)
                                val list2 = faces2 as List<FaceInfo2?>
                                val arrayList2 = FaceDetUtils.toArrayList(
                                    list2
                                )
                                // Scale 1.0 is used because the faces are found in the caller's
                                // own bitmap.
                                faceInfo = FaceDetUtils.pickBest(
                                    arrayList2,
                                    1.0f
                                )
                                if (isWardrobeMode && faceInfo != null && faceInfo.num == 1) {
                                    faceInfo.wardrobeEnable = FaceDetUtils.detectWardrobe(
                                        image,
                                        faceInfo.originBox
                                    )
                                }
                            }
                        } catch (e: OutOfMemoryError) {
                            System.gc()
                            e.printStackTrace()
                            faceInfo = null
                        } catch (e: Exception) {
                            e.printStackTrace()
                            faceInfo = null
                        }
                        if (faceInfo == null) {
                            Logger2.error("ImageChooseVM-detImg2", "人脸检测失败-人脸信息为空")
                            faceResult.postValue(FaceData(isRetry, null, request))
                        } else {
                            // The attribute step runs only after a face was found, and only when
                            // wardrobeEnabled is set outside mode 5.
                            if (wardrobeEnabled && !isWardrobeMode) {
                                // Records the native handle once it is valid, so that the catch
                                // blocks below can release it if a later step throws.
                                var jniHolder: Long? = null
                                var landmarks: IntArray? = null
                                try {
                                    val context = MyApp.appContext
                                    val assets = context.assets
                                    var configBuilder: String? = null
                                    // A failed config read is only logged and leaves configBuilder
                                    // null; checkNotNull then throws, the Exception handler
                                    // catches it, and the face is still posted without points.
                                    try {
                                        if (Decoder.a) {
                                            configBuilder =
                                                Decoder.getAllJsonNative(assets, "res/cer")
                                        }
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                    }
                                    val filePath = AppPaths.getFilePath(
                                        context,
                                        "face_attr_v2.model"
                                    )
                                    val utils = FaceAttributeUtils
                                    val config =
                                        checkNotNull(configBuilder)
                                    val handle = utils.initialize(context, config, filePath)
                                    // An invalid handle skips both run and release.
                                    if (FaceDetUtils.isValidHandle(handle)) {
                                        jniHolder = handle
                                        // A buffer of six ints is filled by run, and the points
                                        // are kept only when run returns 0.
                                        val points = IntArray(6)
                                        if (utils.run(handle, image, faceInfo.landmarks, points) == 0) {
                                            landmarks = points
                                        }
                                        try {
                                            // A failure while releasing is only logged, so the
                                            // face found earlier is still posted.
                                            utils.release(handle)
                                        } catch (ex: Exception) {
                                            ex.printStackTrace()
                                        }
                                    }
                                } catch (e: OutOfMemoryError) {
                                    System.gc()
                                    e.printStackTrace()
                                    try {
                                        jniHolder?.let {
                                            FaceAttributeUtils.release(it)
                                        }
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    try {
                                        jniHolder?.let {
                                            FaceAttributeUtils.release(it)
                                        }
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }
                                } catch (t: Throwable) {
                                    // Any other Throwable releases the handle and is rethrown,
                                    // which ends the job without posting a FaceData for this call.
                                    try {
                                        jniHolder?.let {
                                            FaceAttributeUtils.release(it)
                                        }
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }
                                    throw t
                                }
                                val values = landmarks
                                if (values != null) {
                                    // When points exist, AppPrefs.appConfig is written twice, so
                                    // it ends up holding values[1], the second of the six ints.
                                    AppPrefs.setValue(
                                        AppPrefs.appConfig,
                                        -1
                                    )
                                    AppPrefs.setValue(
                                        AppPrefs.appConfig,
                                        values[1]
                                    )
                                }
                            }
                            // The face is posted whether or not the attribute step produced
                            // points.
                            faceResult.postValue(FaceData(isRetry, faceInfo, request))
                        }
                    } else {
                        // Neither a request nor a bitmap was given, so a failure is posted with a
                        // null request.
                        Logger2.error("ImageChooseVM-detImg3", "人脸检测失败-人脸信息为空")
                        faceResult.postValue(FaceData(isRetry, null, request))
                    }
                }
            }
        }
    }
}
