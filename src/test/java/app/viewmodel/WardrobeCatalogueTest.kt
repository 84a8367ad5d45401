/*
 * Tests how AiWardrobeViewModel turns the served hairstyle_data.json into wardrobe items. The
 * first test saves the catalogue into the app's cloudResJson directory, names that file through
 * onMessage and waits for wardrobeList. The second test calls parseWardrobeData directly with a
 * chosen item. Both tests read the catalogue fresh from the local server, which is started before
 * and stopped after each test.
 */
package app.viewmodel

import android.os.Looper
import app.data.AppPaths
import data.bean.ImageDataBean
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(application = MyApp::class)
class WardrobeCatalogueTest {
    @Before fun startServer() { server.LocalServer.start() }
    @After fun stopServer() { server.LocalServer.stop() }

    /**
     * Fetches the raw catalogue text, so the expectations are compared with what the server
     * actually serves.
     */
    private fun catalogue(): String = URL(AppPaths.baseUrl() + "/headshot/jsonRes/hairstyle_data.json").readText()

    @Test
    fun theServersOutfitsAreListedPriorityFirst() {
        val app = RuntimeEnvironment.getApplication()
        // The file is written before onMessage runs, so it already exists on disk under that name
        // when the view model is told about it.
        val dir = File(AppPaths.getDirPath(app, "cloudResJson")).apply { mkdirs() }
        File(dir, "hairstyle_data.json").writeText(catalogue())
        val vm = AiWardrobeViewModel(app)
        vm.onMessage(0, "hairstyle_data.json")
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds, idling the looper every 20 ms; if nothing arrives, the !! on
        // the next line fails.
        while (vm.wardrobeList.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val list = vm.wardrobeList.value!!
        val served = JSONObject(catalogue()).getJSONArray("wardrobeData")
        // There must be one item per wardrobeData entry. The url is expected to stay the served
        // relative path, not joined to the base URL.
        assertEquals(served.length(), list.size)
        assertEquals("suit_navy", list[0].styleId)
        assertEquals("/headshot/wardrobe/suit_navy_male.webp", list[0].url)
        assertTrue(list.all { it.type == 5 })
        assertTrue(list.first { it.styleId == "dress_red" }.isPro)
        assertFalse(list.first { it.styleId == "blazer_grey" }.isPro)
    }

    @Test
    fun theChosenOutfitComesFirst() {
        val vm = AiWardrobeViewModel(RuntimeEnvironment.getApplication())
        val chosen = ImageDataBean().apply { styleId = "dress_red" }
        val result = ArrayList<ImageDataBean>()
        // parseWardrobeData fills result in place. The chosen dress_red moves to the front and the
        // rest keep suit_navy before blazer_grey, and since exactly three entries come back, the
        // chosen item is not duplicated.
        AiWardrobeViewModel.parseWardrobeData(vm, chosen, JSONObject(catalogue()), result)
        assertEquals(listOf("dress_red", "suit_navy", "blazer_grey"), result.map { it.styleId })
    }
}
