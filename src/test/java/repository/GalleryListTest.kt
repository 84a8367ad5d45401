package repository

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import app.core.App
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = MyApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryListTest {
    @Test
    fun theGalleryListsAPhotoFromMediaStore() {
        val resolver = App.context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "face.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/")
        })!!
        val photo = resolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!.use { it.moveToFirst(); File(it.getString(0)) }
        photo.parentFile!!.mkdirs()
        photo.outputStream().use { out ->
            Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).apply {
                eraseColor(Color.rgb(40, 90, 160))
                for (x in 30 until 90) for (y in 40 until 110) setPixel(x, y, Color.rgb(230, 180, 150))
            }.compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        resolver.update(uri, ContentValues().apply { put(MediaStore.Images.Media.SIZE, photo.length()) }, null, null)

        val groups = runBlocking { PickerRepository.getInstance().dataFlow.first() }

        val all = groups[0].data
        assertEquals(1, all.size)
        assertEquals(photo.path, all[0].pathString)
        assertTrue(groups.any { it.name == photo.parent })
    }
}
