/*
 * Boots MyApp under Robolectric with the local server running and checks what its onCreate leaves
 * behind. AppPrefs and MyApp must point at the application, a toast must be prepared, and a stored
 * language must be applied on the next start. Activities must also be tracked by ActivityTracker.
 * For the language step, a second MyApp is built by hand: the first one's base context is attached
 * through reflection, because attachBaseContext is protected, and then onCreate is called.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme

import android.app.Activity
import android.content.Context
import android.view.Gravity
import app.data.AppPrefs
import core.ActivityTracker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import toast.ToastController

@RunWith(RobolectricTestRunner::class)
@Config(application = MyApp::class)
class MyAppTest {
    @Before fun startServer() { server.LocalServer.start() }
    @After fun stopServer() { server.LocalServer.stop() }

    @Test
    fun onCreateLeavesContextLanguageToastAndTracking() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApp)
        assertSame(app, AppPrefs.appContext)
        assertSame(app, MyApp.getAppContext().applicationContext)
        val toast = ToastController.toast
        assertNotNull(toast)
        assertEquals(android.R.id.message, toast!!.view!!.id)
        // Only the vertical bits of the gravity are compared, so a horizontal flag combined with
        // BOTTOM still passes.
        assertEquals(Gravity.BOTTOM, toast.gravity and Gravity.VERTICAL_GRAVITY_MASK)
        assertEquals(app.resources.getDimensionPixelOffset(R.dimen.toast_y_offset), toast.yOffset)

        // a language the user chose is the one the next start shows
        AppPrefs.setValue(AppPrefs.Keys.language, "de")
        // The locale check below reads MyApp.getAppContext() after this instance's onCreate, so it
        // expects that call to reflect the language stored just above.
        val next = MyApp()
        ReflectionHelpers.callInstanceMethod<Unit>(next, "attachBaseContext",
            ReflectionHelpers.ClassParameter.from(Context::class.java, app.baseContext))
        next.onCreate()
        assertEquals("de", MyApp.getAppContext().resources.configuration.locales[0].language)

        // setup drives the activity through create, start and resume, so the tracker must hold it
        // both as the top activity and as the resumed reference.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertSame(activity, ActivityTracker.top())
        assertSame(activity, ActivityTracker.resumed?.get())
    }
}
