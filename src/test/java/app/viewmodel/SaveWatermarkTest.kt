/*
 * Checks that saving a result through SaveViewModel writes a copy whose pixels differ from the
 * source exactly when AppPrefs.hasAccess() is false. A 200x260 flat-colour PNG is written to the
 * cache directory and releaseSave is called with its path. The main looper is then pumped until
 * releaseCompleted carries the saved file's path.
 */
package app.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import app.data.AppPrefs
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = MyApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SaveWatermarkTest {
    @Test
    fun savedCopyCarriesTheWatermarkOnlyWithoutPro() {
        val app = RuntimeEnvironment.getApplication()
        val original = Bitmap.createBitmap(200, 260, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(20, 60, 120)) }
        val source = File(app.cacheDir, "result.png")
        source.outputStream().use { original.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val vm = SaveViewModel(app)
        vm.releaseSave(source.absolutePath)
        // Polls for up to 10 seconds, idling the looper every 20 ms; a value still null after that
        // fails at assertNotNull.
        val end = System.currentTimeMillis() + 10_000
        while (vm.releaseCompleted.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val saved = vm.releaseCompleted.value
        assertNotNull(saved)
        val copy = File(saved!!).inputStream().use { BitmapFactory.decodeStream(it) }
        assertEquals(original.width, copy.width)
        // Both sides are booleans: without access the copy must differ from the decoded source,
        // and with access it must be identical. The width check above keeps a resized copy from
        // passing as changed, since sameAs is false for any size difference.
        assertEquals(!AppPrefs.hasAccess(), !copy.sameAs(source.inputStream().use { BitmapFactory.decodeStream(it) }))
    }
}
