/*
 * Drives ImageUploadViewModel end to end against the local test server under Robolectric with
 * native graphics. A synthetic face bitmap is uploaded, and the value the view model posts to
 * errorEvent is used as the uploaded path. That path goes into a generate request, and the result
 * bean and its first image are then checked. A server is started before each test and stopped
 * after it, so every request goes to AppPaths.baseUrl() on a fresh server. The helpers pump the
 * main looper themselves, because the view model's LiveData values are delivered there and nothing
 * else runs it in a JVM test.
 */
package app.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import app.data.AppPaths
import data.bean.GenerateResultBean
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(application = MyApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HeadshotGenerationTest {
    @Before fun startServer() { server.LocalServer.start() }
    @After fun stopServer() { server.LocalServer.stop() }

    /**
     * Builds a 300x400 (3:4) image with a flat blue background and a 120x160 skin-toned rectangle
     * covering x 90..209 and y 100..259, so pixel (5,5) keeps the background colour.
     */
    private fun face(): Bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.rgb(40, 90, 160))
        for (x in 90 until 210) for (y in 100 until 260) setPixel(x, y, Color.rgb(230, 180, 150))
    }

    /**
     * Starts the upload and polls for up to 10 seconds, idling the main looper every 20 ms, until
     * errorEvent holds a value. That value is returned as the path, and if the deadline passes
     * with nothing posted, the !! fails the test.
     */
    private fun uploaded(vm: ImageUploadViewModel): String {
        val task = vm.uploadBitmap(face())
        assertNotNull(task)
        val end = System.currentTimeMillis() + 10_000
        while (vm.errorEvent.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return vm.errorEvent.value!!
    }

    /**
     * Runs the six-argument generate overload with the full URL, the JSON body, the type, null and
     * 0, blocking until it returns. It then idles the looper so the posted resultLiveData value
     * becomes readable; if none was posted, the !! fails the test.
     */
    private fun generate(vm: ImageUploadViewModel, path: String, json: JSONObject, type: Int): GenerateResultBean {
        runBlocking { generate(vm, AppPaths.baseUrl() + path, json, type, null, 0) }
        shadowOf(Looper.getMainLooper()).idle()
        return vm.resultLiveData.value!!
    }

    @Test
    fun headshotIsMadeFromTheUploadedFace() {
        val vm = ImageUploadViewModel(RuntimeEnvironment.getApplication())
        val path = uploaded(vm)
        // The server must hold a file under the reported path, which proves the upload actually
        // reached it.
        assertNotNull(server.LocalServer.uploaded(path))

        // The body names the uploaded image and asks for ratio 3:4, which the aspect check further
        // down compares against.
        val json = JSONObject().put("style_id", "office_1").put("image_name", path)
            .put("ratio", "3:4").put("bs", "4").put("gender", "").put("nb", AppPaths.nbValue())
        val result = generate(vm, "/headshot/real/predict/v2/", json, 0)
        assertEquals("200", result.status)
        assertEquals(4, result.imageUrlList.size)
        // Downloads the first result image from the same server and decodes it. The target is 3/4
        // = 0.75 with a tolerance of 0.02, so a 300x400 image passes and a square one fails.
        val bytes = URL(AppPaths.baseUrl() + result.imageUrlList[0]).readBytes()
        val image = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // the upload is 3:4 and so is the result, recoloured by the style
        assertEquals(3f / 4f, image.width.toFloat() / image.height, 0.02f)
        assertNotEquals(Color.rgb(40, 90, 160), image.getPixel(5, 5))
    }

    @Test
    fun serverRefusalComesBackAsAFailedResult() {
        val vm = ImageUploadViewModel(RuntimeEnvironment.getApplication())
        val json = JSONObject().put("image_name", "ai_headshot/upload/none.jpg").put("nb", AppPaths.nbValue())
        // Asks the enhance endpoint, with type 1, for an image the server never received. The view
        // model must report a non-200 status with an empty URL list instead of throwing, and
        // uploadJob stays null because no upload ran in this test.
        val result = generate(vm, "/snap/enhance/v2/", json, 1)
        assertNotEquals("200", result.status)
        assertTrue(result.imageUrlList.isEmpty())
        assertEquals(null, vm.uploadJob)
    }
}
