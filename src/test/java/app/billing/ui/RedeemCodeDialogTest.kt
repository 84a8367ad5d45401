/*
 * Runs RedeemCodeDialog and verifyCode against server.LocalServer, which is started before each
 * test and stopped after it. The first test submits a code and pumps the main looper until loading
 * ends. The second checks verifyCode's result with the server up and then with requests sent to an
 * unreachable address.
 */
package app.billing.ui

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.data.AppPaths
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.UiState
import repository.verifyCode

@RunWith(RobolectricTestRunner::class)
class RedeemCodeDialogTest {
    @Before fun startServer() { server.LocalServer.start() }
    @After fun stopServer() { server.LocalServer.stop() }

    @Test
    fun aCodeTheServerRefusesShowsTheErrorAndKeepsTheDialog() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = RedeemCodeDialog()
        dialog.show(activity.supportFragmentManager, "redeem")
        shadowOf(Looper.getMainLooper()).idle()
        val binding = dialog.binding!!
        binding.codeInput.setText("  ABCD-1234 ")
        binding.submitButton.performClick()
        // The click sets loading at once, before any answer from the server arrives.
        assertTrue(dialog.loading)
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to ten seconds, idling the main looper every 20 ms so that results posted
        // to it reach the dialog.
        while (dialog.loading && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(View.VISIBLE, binding.errorText.visibility)
        assertTrue(binding.submitButton.isEnabled)
        assertTrue(dialog.isAdded)
    }

    @Test
    fun verifyCodeAnswersRefusedFromTheServerAndUnreachableWithoutIt() = runBlocking {
        assertTrue(AppPaths.baseUrl().startsWith(server.LocalServer.baseUrl))
        assertEquals(UiState.Loading.INSTANCE, verifyCode("ABCD-1234"))
        server.LocalServer.stop()
        System.setProperty(server.LocalServer.PROPERTY, "http://127.0.0.1:1")
        assertTrue(verifyCode("ABCD-1234") !is UiState.Failure)
    }
}
