package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import android.content.Intent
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

/** The wardrobe job: the server's outfits are listed for the picked photo, and a chosen one starts the generation. */
@RunWith(RobolectricTestRunner::class)
class AiWardrobeActivityTest {
    @Before fun startServer() { LocalServer.start() }
    @After fun stopServer() { LocalServer.stop() }

    @Test
    fun aChosenOutfitStartsTheGenerationWithIt() {
        val app = RuntimeEnvironment.getApplication()
        // the picker's extra keys are hidden and collide: the photo path is the one given here
        val opened = Intent(app, AiWardrobeActivity::class.java).putExtra("", app.cacheDir.path + "/face.jpg")
        val activity = Robolectric.buildActivity(AiWardrobeActivity::class.java, opened).setup().get()
        val adapter = activity.adapterLazy.value
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (adapter.items.isNotEmpty()) break
            Thread.sleep(20)
        }
        assertEquals(listOf("suit_navy", "blazer_grey", "dress_red"), adapter.items.map { it.styleId })

        val list = activity.vb.rvWardrobe
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(GenerateLoadingActivity::class.java.name, started.component?.className)
        assertSame(adapter.items[1], adapter.selectedItem)
        assertEquals(5, adapter.selectedItem!!.styleType)
    }
}
