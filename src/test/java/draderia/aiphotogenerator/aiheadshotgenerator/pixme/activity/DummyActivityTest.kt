/*
 * Tests the launcher DummyActivity running in MyApp. The first test waits for four JSON catalogues
 * and two model files to land in their app directories. It then compares each byte for byte with
 * its counterpart under stubs/server/data and expects the launcher to route to HomeActivity and
 * finish. The second test ends the splash animation by hand, with consent off and the guide flag
 * set, and still expects Home. LocalServer runs only during each test.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import android.animation.ValueAnimator
import app.callbacks2.AnimationEndListener
import app.data.AppPaths
import app.data.AppPrefs
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = MyApp::class)
class DummyActivityTest {
    @Before fun startServer() { server.LocalServer.start() }
    @After fun stopServer() { server.LocalServer.stop() }

    /**
     * The path is relative to the working directory, so these tests must run from the directory
     * that holds stubs/.
     */
    private fun served(path: String) = File("stubs/server/data", path).readBytes()

    @Test
    fun launcherDownloadsCataloguesAndRoutesToTheScreenItsRulePicks() {
        val activity = Robolectric.buildActivity(DummyActivity::class.java).setup().get()
        val json = File(AppPaths.getDir(activity, "cloudResJson"))
        val models = File(AppPaths.getDir(activity, "model2"))
        val wanted = listOf("effect_head_data.json", "cartoon_data.json", "hairstyle_data.json", "video_data.json").map { File(json, it) } +
            listOf("face_attr_v2.model", "person_detection.model").map { File(models, it) }
        // Waits at most 20 seconds, 100 ms of looper time per round; if a file is still missing
        // when time runs out, readBytes below fails.
        val end = System.currentTimeMillis() + 20_000
        while (wanted.any { !it.exists() } && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
        for (f in wanted) {
            // The parent directory decides the served folder: catalogues are compared with
            // headshot/jsonRes and models with models, for example cartoon_data.json with
            // headshot/jsonRes/cartoon_data.json.
            val servedPath = if (f.parentFile == json) "headshot/jsonRes/${f.name}" else "models/${f.name}"
            assertArrayEquals(f.name, served(servedPath), f.readBytes())
        }
        // Four more seconds of looper time let the routing that follows the downloads run.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    // AppPrefs.hasAccess() is always true (isEnabled() = true), so the guide and paywall branches can't be reached:
    // neither a missing purchase nor a guide still to show turns the rule away from Home.
    @Test
    fun withoutPurchaseAndWithTheGuideUnseenTheRuleStillPicksHome() {
        val activity = Robolectric.buildActivity(DummyActivity::class.java).setup().get()
        activity.consentGiven = false
        AppPrefs.setValue(AppPrefs.Keys.showSplashGuide, true)
        // Calling onAnimationEnd with a fresh ValueAnimator runs the routing at once, without
        // waiting for the real animation.
        AnimationEndListener(activity).onAnimationEnd(ValueAnimator())
        ShadowLooper.idleMainLooper()
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
