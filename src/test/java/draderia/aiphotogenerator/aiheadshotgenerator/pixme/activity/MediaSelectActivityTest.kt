/*
 * Drives the media picker activity under Robolectric with photos the test writes into the shadow
 * MediaStore, and checks the recent-list preference and MediaItem2 equality directly. Picker tests
 * insert photos with insertPhoto, then open the picker with openPicker, which waits until the
 * photo is listed. They then work the grid and the crop fragment. The until helper is the shared
 * wait: it idles the main looper and polls a condition, so loading and fragment transactions that
 * finish later get time to land.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import android.Manifest
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import app.core.MediaSelectContract
import app.crop.CropFragment2
import app.data.AppPrefs
import app.data.MediaItem2
import app.viewmodel.MediaSelectViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.LocalServer
import java.io.File

/** The face picker: a MediaStore photo is listed, picked, cropped, and its crop goes back to the caller. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class MediaSelectActivityTest {
    /**
     * The Robolectric application, used here for granting permissions, for the content resolver
     * and for building the contract's intent.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() { LocalServer.start() }

    @After
    fun tearDown() { LocalServer.stop() }

    /**
     * Polls up to 300 times with a 20 ms sleep between tries, about six seconds plus looper work.
     * It idles the main looper before each check so posted work runs first. It returns on the
     * first true result and otherwise throws, naming what never happened.
     */
    private fun until(what: String, condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("never: $what")
    }

    /** A MediaStore photo made by the test, written by [write]. */
    private fun insertPhoto(name: String, write: (java.io.OutputStream) -> Unit): File {
        // Grants the per-media read permissions and the legacy storage permission, so the picker's
        // query sees the rows whichever one the SDK level asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        val resolver = app.contentResolver
        // Inserts only the row, and the resolver answers with its content URI; the non-null
        // assertion fails the test if the insert is refused.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/")
        })!!
        // Reads back the DATA column to learn which file path the store gave the row under DCIM,
        // since the row has no bytes yet.
        val photo = resolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!
            .use { it.moveToFirst(); File(it.getString(0)) }
        // The directory for that path may not exist yet in Robolectric's file system.
        photo.parentFile!!.mkdirs()
        photo.outputStream().use(write)
        // Writes the real byte length onto the row once the file holds the picture.
        resolver.update(uri, ContentValues().apply { put(MediaStore.Images.Media.SIZE, photo.length()) }, null, null)
        return photo
    }

    /** The picker opened as the AI-video screen opens it (its contract, face mode 4), once it lists [photo]. */
    private fun openPicker(photo: File): MediaSelectActivity {
        // setup() runs create, start and resume, so the gallery load begins; the wait matches
        // selectedMedia by file path.
        val activity = Robolectric.buildActivity(MediaSelectActivity::class.java, MediaSelectContract().createIntent(app, 4)).setup().get()
        until("the photo is listed") { activity.selectedMedia.any { it.pathString == photo.path } }
        return activity
    }

    @Test
    fun aPickedPhotoIsCroppedAndItsPathGoesBackToTheCaller() {
        val activity = openPicker(insertPhoto("face.png", ::writeFace))
        val grid = activity.vb.galleryList
        // The grid is measured and laid out at 1080 by 1920 by hand on each poll so the
        // RecyclerView binds holders; position 1 is where the test expects the inserted photo.
        until("the grid shows it") { grid.measure(0, 0); grid.layout(0, 0, 1080, 1920); grid.findViewHolderForAdapterPosition(1) != null }
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        var crop: CropFragment2? = null
        // Waits until the crop fragment exists, has a view, and its editor can already produce a
        // bitmap, so the result button has something to save.
        until("the crop opens") {
            crop = activity.supportFragmentManager.fragments.filterIsInstance<CropFragment2>().firstOrNull(); crop?.view != null && crop!!.binding.cropEditor.getCropBitmap() != null
        }
        crop!!.binding.btnResult.performClick()
        until("the picker answers") { activity.isFinishing }

        val result = shadowOf(activity)
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, result.resultCode)
        val path = result.resultIntent.getStringExtra("path")!!
        assertTrue(File(path).length() > 0)
        // The contract must read the same intent back: first is the path extra and second must be
        // non-null.
        val picked = MediaSelectContract().parseResult(result.resultCode, result.resultIntent)
        assertEquals(path, picked!!.first)
        assertNotNull(picked.second)
    }

    private fun writeFace(out: java.io.OutputStream) {
        // A 300 by 400 PNG: a blue background with a 120 by 160 skin-toned block starting at x 90
        // and y 100.
        Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.rgb(40, 90, 160))
            for (x in 90 until 210) for (y in 100 until 260) setPixel(x, y, Color.rgb(230, 180, 150))
        }.compress(Bitmap.CompressFormat.PNG, 100, out)
    }

    @Test
    fun aFileThatIsNoPictureIsNotOffered() {
        // Inserted as a PNG but holding plain text, so it can't be decoded; it goes in before the
        // good photo, so waiting for the good one gives this one time to be listed too.
        val broken = insertPhoto("broken.png") { it.write("not a picture".toByteArray()) }
        val activity = openPicker(insertPhoto("face.png", ::writeFace))
        assertTrue(activity.selectedMedia.none { it.pathString == broken.path })
    }

    @Test
    fun aRecentPhotoWhosePathBeginsAnotherOnesLeavesThatOneWhole() {
        val media = "content://media/external/images/media/"
        // Seeds the recent list with the URI ending in 123, then adds the URI ending in 12, a
        // prefix of it. The stored string must put the new entry first, joined by the separator,
        // and leave 123 whole.
        AppPrefs.setValue(AppPrefs.Keys.getKeyL(), media + "123")
        MediaSelectViewModel.addToRecent(0, MediaItem2(null, media + "12", 0))
        assertEquals("${media}12~&&~${media}123", AppPrefs.getStringValue(AppPrefs.Keys.getKeyL()))
    }

    @Test
    fun photosKnownOnlyByTheirUrisAreNotTheSame() {
        val media = "content://media/external/images/media/"
        // Both items have an empty path, so only their different URIs can tell them apart.
        assertNotEquals(MediaItem2(Uri.parse(media + "1"), "", 0), MediaItem2(Uri.parse(media + "2"), "", 0))
    }
}
