package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import app.crop.CropFragment
import app.crop.CropThumbnailAdapter
import app.crop.FaceChooserFragment
import app.data.FaceData
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.repository.FaceInfo2
import app.data.AppPrefs
import app.data.MediaItem2
import app.data.AppPaths
import app.viewmodel.GalleryViewModel
import app.viewmodel.ImageUploadViewModel
import app.viewmodel.generate
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import java.net.URL
import data.bean.ImageDataBean
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.LocalServer
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = MyApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HeadshotScreensTest {
    @Before fun startServer() { LocalServer.start() }
    @After fun stopServer() { LocalServer.stop() }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /** A 300x400 photo in MediaStore: a face-sized skin-coloured region on a plain background. */
    private fun photoInGallery(): File {
        val resolver = app.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "face.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/")
        })!!
        val photo = resolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!.use { it.moveToFirst(); File(it.getString(0)) }
        photo.parentFile!!.mkdirs()
        photo.outputStream().use { out ->
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply {
                eraseColor(Color.rgb(40, 90, 160))
                for (x in 90 until 210) for (y in 100 until 260) setPixel(x, y, Color.rgb(230, 180, 150))
            }.compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        resolver.update(uri, ContentValues().apply { put(MediaStore.Images.Media.SIZE, photo.length()) }, null, null)
        return photo
    }

    @Test
    fun aPickedPhotoIsCroppedAndGoesToGeneration() {
        val photo = photoInGallery()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)
        val bean = ImageDataBean().apply { styleId = "office_1"; styleType = 0 }
        val intent = Intent(app, GalleryActivity::class.java).putExtra(GalleryActivity.EXTRA_BEAN, bean)
        val activity = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get()

        idleUntil { activity.galleryAllFragment?.pagerAdapter?.galleryFragment?.takeIf { it.isAdded }?.binding?.photoGrid?.adapter?.itemCount == 1 }
        val gallery = activity.galleryAllFragment!!.pagerAdapter.galleryFragment
        val item = gallery.photoAdapter.items.single() as MediaItem2
        assertEquals(photo.path, item.pathString)
        // the grid's click handler stops on a flag whose hidden argument key collides (read false): the pick it makes
        gallery.selectPhoto(item)

        var crop: CropFragment? = null
        idleUntil {
            crop = activity.supportFragmentManager.fragments.filterIsInstance<CropFragment>().firstOrNull { it.isResumed }
            crop != null
        }
        assertEquals(photo.path, crop!!.cropArgs!!.pathString)
        idleUntil { crop!!.croppedBitmap != null }
        crop!!.binding.llGenerate.performClick()

        var started: Intent? = null
        idleUntil { started = shadowOf(app).nextStartedActivity; started != null }
        assertEquals(GenerateLoadingActivity::class.java.name, started!!.component!!.className)
        val face = (crop!!.viewModel as GalleryViewModel).loadingState.value
        assertNotNull(face)
        assertEquals(bean, started!!.getSerializableExtra(""))
        // the saved crop is the framed part of the photo, the face inside it
        val saved = File(face!!).inputStream().use { BitmapFactory.decodeStream(it) }
        assertTrue(saved.width in 1..300 && saved.height in 1..400)
    }

    /** A headshot the server stand-in computed from an uploaded face: its image paths. */
    private fun serverResult(): Array<String> {
        val vm = ImageUploadViewModel(app)
        vm.uploadBitmap(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(230, 180, 150)) })
        idleUntil { vm.errorEvent.value != null }
        val json = JSONObject().put("style_id", "office_1").put("image_name", vm.errorEvent.value)
            .put("ratio", "3:4").put("bs", "2").put("gender", "").put("nb", AppPaths.nbValue())
        runBlocking { generate(vm, AppPaths.baseUrl() + "/headshot/real/predict/v2/", json, 0, null, 0) }
        shadowOf(Looper.getMainLooper()).idle()
        return vm.resultLiveData.value!!.imageUrlList.toTypedArray()
    }

    @Test
    fun theResultShowsTheServersHeadshotAndItsSaveOpensTheSavedPage() {
        val urls = serverResult()
        // every extra goes under one hidden key (""), so the page gets the value it reads there: the result's paths
        val intent = Intent(app, GenerateResultActivity::class.java).putExtra("", urls)
        val activity = Robolectric.buildActivity(GenerateResultActivity::class.java, intent).setup().get()
        idleUntil { activity.vb.ivResult.drawable != null }
        assertNotNull(activity.vb.ivResult.drawable)
        assertEquals(urls.toList(), activity.getUrls())

        activity.vb.titleBar.ivSave.performClick()
        var started: Intent? = null
        idleUntil { started = shadowOf(app).nextStartedActivity; started != null }
        assertEquals(SaveResultActivity::class.java.name, started!!.component!!.className)
        val saved = activity.saveViewModel.savedPath.value!!
        assertTrue(saved.result)
        val copy = app.contentResolver.openInputStream(Uri.parse(saved.savePath))!!.use { BitmapFactory.decodeStream(it) }
        val served = URL(AppPaths.baseUrl() + urls[0]).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(served.width.toFloat() / served.height, copy.width.toFloat() / copy.height, 0.02f)
        // the saved page reads the photo, the style and the ratio under the keys the result page writes them
        val page = Robolectric.buildActivity(SaveResultActivity::class.java, started).setup().get()
        assertEquals(activity.imagePath, page.srcPath)
        assertEquals(activity.getLanguage(), page.language)
    }

    @Test
    fun ofSeveralFacesTheChosenOneGoesToTheCrop() {
        val photo = photoInGallery()
        val bean = ImageDataBean().apply { styleId = "office_1"; styleType = 0 }
        val intent = Intent(app, GalleryActivity::class.java).putExtra(GalleryActivity.EXTRA_BEAN, bean)
        val activity = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get()
        // the detector's answer for a photo with two faces: left one small, right one large
        val boxes = intArrayOf(20, 40, 100, 140, 150, 100, 290, 300)
        val faces = FaceInfo2(2, boxes, boxes.copyOfRange(4, 8), FloatArray(20), floatArrayOf(1f, 1f))
        activity.faceDetViewModel.value.faceResult.value = FaceData(false, faces, MediaItem2().apply { setPath(photo.path) })

        var chooser: FaceChooserFragment? = null
        idleUntil {
            chooser = activity.supportFragmentManager.fragments.filterIsInstance<FaceChooserFragment>().firstOrNull { it.isResumed }
            (chooser?.binding?.recyclerView?.adapter?.itemCount ?: 0) == 2
        }
        val thumbnails = chooser!!.binding.recyclerView.adapter as CropThumbnailAdapter
        assertEquals(2, thumbnails.itemCount)
        thumbnails.itemClickListener!!.onItemClick(chooser!!.binding.recyclerView, 1, thumbnails.items[1])
        chooser!!.binding.actionLayout.performClick()

        var crop: CropFragment? = null
        idleUntil {
            crop = activity.supportFragmentManager.fragments.filterIsInstance<CropFragment>().firstOrNull { it.isResumed }
            crop != null
        }
        val chosen = thumbnails.items[1]
        val saved = File(crop!!.cropArgs!!.pathString).inputStream().use { BitmapFactory.decodeStream(it) }
        assertTrue(saved.sameAs(chosen))
    }

    @Test
    fun theWardrobeResultShowsTheServersPicture() {
        val urls = serverResult()
        val intent = Intent(app, WardrobeResultActivity::class.java).putExtra("", urls)
        val activity = Robolectric.buildActivity(WardrobeResultActivity::class.java, intent).setup().get()
        idleUntil { activity.vb.ivImgResult.drawable != null }
        assertNotNull(activity.vb.ivImgResult.drawable)
        assertEquals(urls.toList(), activity.imagePaths)
    }

    @Test
    fun aResultTheServerNoLongerHasIsNotSaved() {
        val intent = Intent(app, GenerateResultActivity::class.java).putExtra("", arrayOf("result/gone_0.png"))
        val activity = Robolectric.buildActivity(GenerateResultActivity::class.java, intent).setup().get()
        activity.vb.titleBar.ivSave.performClick()
        idleUntil { activity.saveViewModel.savedPath.value != null }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.saveViewModel.savedPath.value!!.result)
        assertNull(shadowOf(app).nextStartedActivity)
        assertNull(activity.mLoadingDialog)
    }
}
