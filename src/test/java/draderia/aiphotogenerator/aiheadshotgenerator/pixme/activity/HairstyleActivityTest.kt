package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import android.Manifest
import android.os.Looper
import app.data.AppPaths
import app.ui.binding.CardListItemBinding
import app.ui.binding.HairstyleBinding
import data.bean.ImageDataBean
import org.junit.After
import ui.adapter.BindingAdapter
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

/** The hairstyle job: the server's hairstyles are listed, and a chosen one opens the photo picker with it. */
@RunWith(RobolectricTestRunner::class)
class HairstyleActivityTest {
    @Before fun startServer() { LocalServer.start() }
    @After fun stopServer() { LocalServer.stop() }

    @Test
    fun aChosenHairstyleOpensThePickerWithIt() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val activity = Robolectric.buildActivity(HairstyleActivity::class.java).setup().get()
        val list = (activity.vb as HairstyleBinding).recyclerView
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.adapter.value.items.any { it.styleId.isNotEmpty() }) break
            Thread.sleep(20)
        }
        // the priority item first, then the others in the server's order; each picture under imgDir
        assertEquals(listOf("hair_bob", "hair_curly", "hair_fade"), activity.adapter.value.items.map { it.styleId })
        assertEquals("/headshot/hairstyle/image/hair_fade_male.webp", activity.adapter.value.items[2].imageUrl)

        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        @Suppress("UNCHECKED_CAST")
        val card = list.findViewHolderForAdapterPosition(1) as BindingAdapter.BindingViewHolder<CardListItemBinding>
        card.binding.frame.performClick()
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (shadowOf(app).peekNextStartedActivity() != null) break
            Thread.sleep(20)
        }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, started.component?.className)
        val chosen = started.getSerializableExtra(GalleryActivity.EXTRA_BEAN) as ImageDataBean
        assertEquals("hair_curly", chosen.styleId)
        assertEquals(2, chosen.styleType)
        assertSame(activity.adapter.value.items[1], AppPaths.pendingStyleData)
    }
}
