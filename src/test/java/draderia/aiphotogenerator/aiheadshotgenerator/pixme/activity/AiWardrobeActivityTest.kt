/*
 * Tests the wardrobe flow under Robolectric. MediaSelectActivity, opened in mode 5, passes a
 * picked photo to AiWardrobeActivity. That screen's adapter fills with the outfits LocalServer
 * serves, and tapping one starts GenerateLoadingActivity with that outfit selected. The server is
 * started before each test and stopped after it.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import app.data.MediaItem2
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.LocalServer

/** The wardrobe job: the server's outfits are listed for the photo the picker hands on, and a chosen one starts the generation. */
@RunWith(RobolectricTestRunner::class)
class AiWardrobeActivityTest {
    @Before fun startServer() { LocalServer.start() }
    @After fun stopServer() { LocalServer.stop() }

    @Test
    fun aChosenOutfitStartsTheGenerationWithIt() {
        val app = RuntimeEnvironment.getApplication()
        // the picker in wardrobe mode (5, no template) hands a picked photo to the wardrobe screen
        val picker = Robolectric.buildActivity(MediaSelectActivity::class.java, MediaSelectActivity.Launcher.createIntent(app, 5)).setup().get()
        // The intent the picker starts is read from its shadow and reused to build the wardrobe
        // screen.
        picker.navigateToNext(MediaItem2(null, app.cacheDir.path + "/face.jpg", 0).apply { faceCount = 320; faceIndex = 400 })
        val opened = shadowOf(picker).nextStartedActivity
        assertEquals(AiWardrobeActivity::class.java.name, opened.component?.className)
        val activity = Robolectric.buildActivity(AiWardrobeActivity::class.java, opened).setup().get()
        val adapter = activity.adapterLazy.value
        // At most 300 idle rounds with 20 ms sleeps, waiting for the outfit list to arrive.
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (adapter.items.isNotEmpty()) break
            Thread.sleep(20)
        }
        // The served outfits must appear in the served order.
        assertEquals(listOf("suit_navy", "blazer_grey", "dress_red"), adapter.items.map { it.styleId })

        val list = activity.vb.rvWardrobe
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Clicks the second row, which by the order above is blazer_grey.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(GenerateLoadingActivity::class.java.name, started.component?.className)
        assertSame(adapter.items[1], adapter.selectedItem)
        // The selected outfit's styleType is 5, the same mode the picker was opened with.
        assertEquals(5, adapter.selectedItem!!.styleType)
    }
}
