package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import android.os.Looper
import android.view.View
import app.crop.SplashGuideFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashGuideActivityTest {
    // Four pages; the second waits for a goal; the last plays the start animation and opens the paywall.
    // The third goal: the other two name their page animations by hidden strings, which decode to "".
    @Test
    fun theGuideWalksItsPagesAndEndsOnThePaywall() {
        val guide = Robolectric.buildActivity(SplashGuideActivity::class.java).setup().get()
        val vb = guide.vb
        fun next() { vb.btnNext.performClick(); shadowOf(Looper.getMainLooper()).idle() }
        next()
        assertEquals(1, vb.viewPager.currentItem)
        assertFalse(vb.btnNext.isEnabled)
        val goals = guide.supportFragmentManager.fragments.filterIsInstance<SplashGuideFragment>().first { it.pageIndex == 1 }
        goals.binding.goalCard3.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(vb.btnNext.isEnabled)
        next(); next()
        assertEquals(3, vb.viewPager.currentItem)
        next()
        assertEquals(View.VISIBLE, vb.startLayout.visibility)
        // Robolectric's window doesn't hand the layout's new visibility down to the animation as a device does.
        vb.lottieView.onVisibilityAggregated(true)
        val end = System.currentTimeMillis() + 10_000
        while (shadowOf(guide).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            Thread.sleep(50)
        }
        assertEquals(ProActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
        assertTrue(guide.isFinishing)
    }
}
