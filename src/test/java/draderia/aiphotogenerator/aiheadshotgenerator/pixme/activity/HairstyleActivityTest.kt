/*
 * Tests the hairstyle path under Robolectric. Home's entry opens HairstyleActivity, whose adapter
 * fills from LocalServer's catalogue. Tapping a card starts GalleryActivity with the chosen
 * ImageDataBean, keeps the same bean in AppPaths.pendingStyleData, and the picker then shows that
 * style's picture. A second test gives HomeViewModel.parseStyleItems a small JSON and checks the
 * order it produces and the URLs it builds from imgDir, headDir, imageName, gender and imgName.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import android.Manifest
import android.os.Looper
import app.data.AppPaths
import app.ui.binding.CardListItemBinding
import app.ui.binding.HairstyleBinding
import data.bean.ImageDataBean
import org.junit.After
import org.json.JSONObject
import app.viewmodel.HomeViewModel
import ui.adapter.BindingAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.LocalServer

/** The hairstyle job: Home opens the hairstyles, the server's hairstyles are listed, and a chosen one opens the photo picker with it. */
@RunWith(RobolectricTestRunner::class)
class HairstyleActivityTest {
    @Before fun startServer() { LocalServer.start() }
    @After fun stopServer() { LocalServer.stop() }

    @Test
    fun aChosenHairstyleOpensThePickerWithIt() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The view is looked up by a raw numeric id; clicking it must start HairstyleActivity, as
        // checked next.
        home.findViewById<android.view.View>(2131362333)!!.performClick()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(HairstyleActivity::class.java.name, opened.component?.className)
        val activity = Robolectric.buildActivity(HairstyleActivity::class.java, opened).setup().get()
        val list = (activity.vb as HairstyleBinding).recyclerView
        // At most 300 idle rounds until an item with a non-empty styleId appears.
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.adapter.value.items.any { it.styleId.isNotEmpty() }) break
            Thread.sleep(20)
        }
        // the priority item first, then the others shuffled; each picture under imgDir
        val items = activity.adapter.value.items
        assertEquals("hair_bob", items[0].styleId)
        assertEquals(setOf("hair_curly", "hair_fade"), items.drop(1).map { it.styleId }.toSet())
        // hair_fade's picture is built from its name, the _male gender suffix and .webp under the
        // image directory.
        assertEquals("/headshot/hairstyle/image/hair_fade_male.webp", items.first { it.styleId == "hair_fade" }.imageUrl)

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
        // The chosen style travels as a Serializable extra under GalleryActivity.EXTRA_BEAN and
        // arrives with styleType set to 2.
        val chosen = started.getSerializableExtra(GalleryActivity.EXTRA_BEAN) as ImageDataBean
        assertEquals(items[1].styleId, chosen.styleId)
        assertEquals(2, chosen.styleType)
        // assertSame requires the very instance from the list, not an equal copy.
        assertSame(items[1], AppPaths.pendingStyleData)
        // the picker's style card shows the hairstyle's picture
        val picker = Robolectric.buildActivity(GalleryActivity::class.java, started).setup().get()
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (picker.vb.circleImage.drawable != null) break
            Thread.sleep(20)
        }
        assertNotNull(picker.vb.circleImage.drawable)
    }

    @Test
    fun hairstyleEntriesAreNamedAndOrderedByTheirFields() {
        val json = JSONObject(
            """{"orderType": 1, "imgDir": "/i/", "headDir": "/h/", "data": [
              {"imageName": "plain", "priority": true},
              {"styleId": "new", "imageName": "n", "gender": "male", "priority": true, "newVersion": 3, "imgName": "own.png"}]}"""
        )
        val result = ArrayList<ImageDataBean>()
        // result is filled in place and not returned.
        HomeViewModel.parseStyleItems(HomeViewModel(RuntimeEnvironment.getApplication()), null, json, result)
        // with an orderType, only a priority item with a newVersion leads
        assertEquals(listOf("new", "plain"), result.map { it.styleId })
        // An imgName replaces the name-based picture, giving /i/ + own.png; without one, the
        // picture is imgDir + imageName + .webp, giving /i/plain.webp.
        assertEquals(listOf("/i/own.png", "/i/plain.webp"), result.map { it.imageUrl })
        // The head picture is headDir + imageName, plus _ and the gender when one is set: /h/ + n
        // + _male + .webp for new, and /h/plain.webp for the item with no gender.
        assertEquals(listOf("/h/n_male.webp", "/h/plain.webp"), result.map { it.originalHeadUrl })
    }
}
