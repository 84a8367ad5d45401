package app.gallery

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import app.core.MediaPermissionHelper
import app.jobs.RefreshJobHolder
import data.bean.ImageDataBean
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import repository.PickerRepository
import server.LocalServer
import java.io.File
import java.util.concurrent.TimeUnit

/** The portrait page's partial-access hint: a tap asks for photo access, and the portraits load once it is given. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApp::class)
class PermissionHintTest {
    @Before fun startServer() { LocalServer.start() }
    @After fun stopServer() { LocalServer.stop() }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun until(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("never: $what")
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /** A MediaStore photo with a face-coloured region on a plain background. */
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
    fun aTapOnTheHintAsksForPhotoAccessAndTheGrantLoadsThePortraits() {
        // photos but not videos: the list shows, and access is not full
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val bean = ImageDataBean().apply { styleId = "office_1"; styleType = 0 }
        val intent = Intent(app, GalleryActivity::class.java).putExtra(GalleryActivity.EXTRA_BEAN, bean)
        val controller = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup()
        val activity = controller.get()
        val all = activity.galleryAllFragment!!
        val picker = all.pagerAdapter.pickerFragment
        until("the first scan, of no photo, ends") {
            !activity.animating && RefreshJobHolder.refreshJob?.isCompleted == true
        }
        // to the system settings and back without full access: the portrait page shows the hint
        all.binding.textLayout.label.performClick()
        controller.pause().stop().restart().start().resume()
        until("the hint shows") { picker.pickerBinding.permissionHint.visibility == View.VISIBLE }
        val photo = photoInGallery()

        picker.pickerBinding.permissionHint.performClick()
        val asked = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(MediaPermissionHelper.MEDIA_PERMISSIONS, asked.requestedPermissions)

        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        until("the portrait is listed") { picker.historyItems.any { it.pathString == photo.path } }
    }
}
