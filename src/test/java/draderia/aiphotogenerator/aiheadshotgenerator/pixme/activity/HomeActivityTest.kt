/*
 * Tests HomeActivity running in MyApp under Robolectric. Its first page must list the style names
 * from the served effect_head_data.json in order, with one tab per name, and six of its controls
 * must each start their own screen. Style lists whose views are destroyed and rebuilt must
 * register again on two EventTracker channels. Two ImageDataBean values that differ only in isPro
 * and gender must count as one in a set. Here idleUntil idles the main looper fully and sleeps 50
 * ms per round, for at most 20 seconds.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import android.Manifest
import android.os.Looper
import android.view.View
import app.crop.PhotoListFragment
import bus.EventBus
import data.bean.ImageDataBean
import event.EventTracker
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = MyApp::class)
class HomeActivityTest {
    @Before fun startServer() { server.LocalServer.start() }
    @After fun stopServer() { server.LocalServer.stop() }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun homeShowsTheServedCatalogueAndItsControlsOpenTheirScreens() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The expected names are read from the same JSON file that is served, so the test follows
        // the data's own order.
        val served = JSONObject(File("stubs/server/data/headshot/jsonRes/effect_head_data.json").readText())
            .getJSONArray("data").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("styleName") } }
        // Waits until the first page exists and its names match exactly, order included.
        idleUntil { home.fragments.isNotEmpty() && home.fragments[0].styleList.map { it.styleName } == served }
        val page = home.fragments[0]
        assertEquals(served, page.styleList.map { it.styleName })
        assertEquals(served.size, page.binding().tabLayout.tabCount)

        // Clicks the view, waits for a started activity and returns its class name, or null if
        // none starts in time; reading the intent consumes it, so the next click starts clean.
        fun opens(view: View): String? {
            view.performClick()
            idleUntil { shadowOf(home).peekNextStartedActivity() != null }
            return shadowOf(home).nextStartedActivity?.component?.className
        }
        val b = page.binding()
        // Controls and screens are paired by position, from the settings icon through to the style
        // entry.
        assertEquals(
            listOf(SettingActivity::class, ProActivity::class, AiVideoListActivity::class, HairstyleActivity::class,
                MediaSelectActivity::class, GalleryActivity::class).map { it.java.name },
            listOf(b.ivSetting, b.ivPro, b.llAiVideo, b.llHairstyle, b.llGenerate, b.clStyleEntry).map { opens(it) })
    }

    @Test
    fun aStyleListWhoseViewIsRebuiltHearsTheHomesEventsAgain() {
        EventBus.instance = null // a bus of this test's own, with no listeners of other tests
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idleUntil { home.fragments.isNotEmpty() && home.fragments[0].childFragmentManager.fragments.any { it is PhotoListFragment } }
        val lists = home.fragments.flatMap { it.childFragmentManager.fragments.filterIsInstance<PhotoListFragment>() }
        // Both channels come from the shared tracker, so their observers can be counted before and
        // after the rebuild.
        val scrollToTop = EventTracker.getInstance().channel("scroll_to_top")
        val newMark = EventTracker.getInstance().channel("update_new_mark")
        lists.forEach { it.parentFragmentManager.beginTransaction().detach(it).commitNow() }
        // Once every list's view is destroyed, neither channel may keep an observer.
        assertFalse(scrollToTop.hasObservers() || newMark.hasObservers())
        lists.forEach { it.parentFragmentManager.beginTransaction().attach(it).commitNow() }
        // After re-attaching, both channels must have observers again.
        assertTrue(scrollToTop.hasObservers() && newMark.hasObservers())
    }

    @Test
    fun stylesThatAreEqualHashAlike() {
        val free = ImageDataBean().apply { imageUrl = "a.png"; styleName = "Office"; styleId = "office_1"; imageName = "a" }
        val pro = ImageDataBean().apply { imageUrl = "a.png"; styleName = "Office"; styleId = "office_1"; imageName = "a"; isPro = true; gender = "f" }
        // The set keeps one element, so the two beans must be equal and hash alike even though
        // isPro and gender differ.
        assertEquals(1, setOf(free, pro).size)
    }
}
