package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import android.os.Looper
import android.view.View
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.LocalServer

@RunWith(RobolectricTestRunner::class)
class ProActivityTest {
    @Before fun startServer() { LocalServer.start() }
    @After fun stopServer() { LocalServer.stop() }

    // Billing has no plans here: the paywall says so, offers a retry and can't buy.
    @Test
    fun thePaywallShowsBillingsAnswerWithoutPlans() {
        val activity = Robolectric.buildActivity(ProActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.vb.statusText.visibility)
        assertEquals(activity.getString(R.string.pro_retry_paywall), activity.vb.statusText.text.toString())
        assertFalse(activity.vb.buyButton.isEnabled)
        activity.vb.statusText.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.vb.statusText.visibility)
        assertFalse(activity.isFinishing)
    }
}
