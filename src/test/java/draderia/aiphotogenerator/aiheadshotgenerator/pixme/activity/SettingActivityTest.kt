/*
 * Covers the settings screen's rows and the pages they open, under Robolectric, with the local
 * server started before and stopped after each test. Most tests build the settings activity
 * through settings() and click a row container. They then read the intent the shadow activity
 * recorded as started, or the fragment or dialog the row added. The policy tests build
 * PolicyActivity from such an intent and read the URL its web view loaded last. The language test
 * calls LanguageClickListener directly on a fragment held at CREATED.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.core.LanguageList
import app.crop.LanguageClickListener
import app.crop.LanguageSelectFragment
import app.data.AppPaths
import app.data.AppPrefs
import app.tasks.StringDecoder
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import java.io.File
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import kotlin.jvm.internal.Ref
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    @Before fun startServer() { server.LocalServer.start() }
    @After fun stopServer() { server.LocalServer.stop() }

    /**
     * setup() runs create, start and resume, so the rows are bound before a test clicks them.
     */
    private fun settings() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    @Test
    fun languageRowOpensTheLanguagePage() {
        val activity = settings()
        activity.vb.item2.container.performClick()
        // The page's own integrity check throws once its view is made (no signing certificate here).
        try { shadowOf(Looper.getMainLooper()).idle() } catch (e: NullPointerException) { }
        // The row must add the page using the fragment's class name as its tag.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(LanguageSelectFragment::class.java.name))
    }

    @Test
    fun privacyRowOpensThePolicyPageOnTheServersPrivacyUrl() {
        val activity = settings()
        activity.vb.item3.container.performClick()
        // nextStartedActivity pops the first recorded start; that intent is then used to build the
        // policy page itself.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PolicyActivity::class.java.name, next.component!!.className)
        val policy = Robolectric.buildActivity(PolicyActivity::class.java, next).setup().get()
        val url = shadowOf(policy.vb.webView).lastLoadedUrl
        assertEquals(AppPaths.privacyPolicyUrl(), url)
        // The URL must be the one AppPaths gives and must point at the local server.
        assertTrue(url.startsWith(server.LocalServer.baseUrl))
    }

    // The callers' keys all decode to "" and collide (so the terms row ends on the privacy page); the type alone,
    // under the key the callers write it, picks the page.
    @Test
    fun policyPageShowsTheTermsWhenItsCallerAsksForThem() {
        // Only type 1 is set, under the decoded key; the page must then take the terms title and
        // load the terms URL.
        val intent = Intent(MyApp.appContext, PolicyActivity::class.java).putExtra(StringDecoder.decode("", ""), 1)
        val policy = Robolectric.buildActivity(PolicyActivity::class.java, intent).setup().get()
        assertEquals(policy.getString(R.string.term_of_use), policy.vb.toolbar.tvTitle.text.toString())
        assertTrue(shadowOf(policy.vb.webView).lastLoadedUrl.startsWith(AppPaths.termsOfUseUrl()))
    }

    @Test
    fun feedbackRowMailsSupportWithTheLogFilesAttachedThroughTheFileProvider() {
        val activity = settings()
        // The log is written under the external files directory at .log/log0.log, where the
        // feedback row picks up its attachments.
        val log = File(activity.getExternalFilesDir(null), ".log/log0.log")
        log.parentFile!!.mkdirs()
        log.writeText("a line for support")
        activity.vb.item1.container.performClick()
        // The row starts a chooser, and the mail intent rides inside it as EXTRA_INTENT.
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.action)
        // single() also asserts that exactly one stream is attached, the one log file written
        // above.
        val uri = mail.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.single()
        assertEquals("${activity.packageName}.fileprovider", uri.authority)
        // The content is read back through the provider URI, not the file path, so the provider's
        // mapping must cover the log directory.
        assertEquals("a line for support", activity.contentResolver.openInputStream(uri)!!.reader().readText())
    }

    @Test
    fun choosingALanguageStoresItAndRestartsHomeInIt() {
        val activity = settings()
        val fragment = LanguageSelectFragment()
        // Added without a container and capped at CREATED, so the fragment never makes its view.
        activity.supportFragmentManager.beginTransaction().add(fragment, "language")
            .setMaxLifecycle(fragment, Lifecycle.State.CREATED).commitNow()
        // The listener needs an adapter; this one reports as many items as LanguageList has and
        // binds empty frames.
        val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(FrameLayout(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = LanguageList.languages.size
        }
        // The position of "es" in the list; indexOf gives -1 if it is absent.
        val spanish = LanguageList.languages.indexOf("es")
        // A fresh IntRef and a null view are passed in; the click must store the language and
        // restart the screens.
        LanguageClickListener(Ref.IntRef(), spanish, adapter, fragment).onClick(null)

        assertEquals("es", AppPrefs.getStringValue(AppPrefs.Keys.language))
        assertEquals("es", AppPrefs.getStringValue(AppPrefs.Keys.locale.value))
        // The application context's configuration must switch to the chosen locale as well.
        assertEquals("es", MyApp.appContext.resources.configuration.locales[0].language)
        val started = shadowOf(activity)
        // Starts are popped in order: the settings screen first, then Home, and the old settings
        // activity finishes.
        assertEquals(SettingActivity::class.java.name, started.nextStartedActivity.component!!.className)
        assertEquals(HomeActivity::class.java.name, started.nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun rateRowShowsTheStarsAndFiveStarsOpenTheStorePage() {
        val activity = settings()
        activity.vb.item4.container.performClick()
        // The latest dialog shown is the star-rating dialog opened by the row.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<android.view.View>(R.id.rateButton)!!.performClick()
        // Rating with no star chosen leaves the dialog open and starts nothing.
        assertTrue("no star, nothing happens", dialog.isShowing)
        dialog.findViewById<android.view.View>(R.id.star5)!!.performClick()
        dialog.findViewById<android.view.View>(R.id.rateButton)!!.performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store intent's data must end with id= and this app's package, and the dialog must
        // close.
        assertTrue(store.dataString!!.endsWith("id=" + activity.packageName))
        assertTrue(!dialog.isShowing)
    }
}
