package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.core.view.isVisible
import app.callbacks2.AiVideoTodoViewHolder
import app.core.SelectionStore
import app.crop.AiVideoFragment
import app.crop.BuyProFragment
import app.ui.binding.ActivityVideoBinding
import app.ui.binding.AiVideoShopBinding
import app.viewmodel.AiVideoViewModel
import app.viewmodel.CreateTodoJob
import data.bean.AiVideoItem
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo
import kotlinx.coroutines.runBlocking
import navigation.FragmentNavigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import repository.AiVideoRepository
import server.LocalServer
import java.io.File
import java.time.Duration

/** The AI-video screens: the template list, the create screen's face choice and credit rule, the result's save. */
@RunWith(RobolectricTestRunner::class)
class AiVideoActivityTest {
    /**
     * JUnit builds a new test instance per test, so this is read again for each one.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        LocalServer.start()
        // Deletes by the uuids of whatever is stored at that moment, so leftovers from an earlier
        // test cannot change the counts below.
        runBlocking { AiVideoRepository.getDao().let { dao -> dao.delTodos(dao.getAllTodos().map { it.uuid }) } }
    }

    @After
    fun tearDown() { LocalServer.stop() }

    /**
     * Runs up to 400 rounds, each advancing the looper clock by 500 ms and then sleeping 20 ms.
     * That allows about 200 seconds of simulated time and at least 8 seconds of real time before
     * failing with the condition's description.
     */
    private fun until(what: String, condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("never: $what")
    }

    /**
     * Writes a 320x400 skin-coloured PNG to the cache directory, replacing it on each call, and
     * returns the file.
     */
    private fun face(): File = File(app.cacheDir, "face.png").also { f ->
        Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 160, 140)) }
            .compress(Bitmap.CompressFormat.PNG, 100, f.outputStream())
    }

    @Test
    fun theTemplateListShowsTheServersVideosAndATemplateOpensTheCreateScreen() {
        val list = Robolectric.buildActivity(AiVideoListActivity::class.java).setup().get()
        // Waits until exactly three templates are in the adapter, matching the three titles
        // asserted next.
        until("the templates arrive") { list.adapter.items.size == 3 }
        assertEquals(setOf("Wild Fight", "Hug", "Smile"), list.adapter.items.map { it.title }.toSet())
        assertTrue(list.adapter.items.all { it.videoUrl.startsWith("/headshot/video/") })

        val rv = list.vb.recyclerView
        // A RecyclerView creates no view holders until it is measured and laid out. measure(0, 0)
        // passes UNSPECIFIED specs, and layout then gives it a phone-sized frame, so position 0
        // has a holder to click.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        val first = list.adapter.items[0]
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The click only records the start intent. The create screen is then built from that same
        // intent so it receives the template's extras.
        val opened = shadowOf(list).nextStartedActivity
        assertEquals(AiVideoActivity::class.java.name, opened.component?.className)
        val create = Robolectric.buildActivity(AiVideoActivity::class.java, opened).setup().get()
        assertEquals(first.title, create.styleItem?.title)
        assertEquals(first.title, (create.vb as ActivityVideoBinding).tvTitle.text.toString())
    }

    @Test
    fun aChosenFaceEnablesGenerateAndWithoutCreditsTheCreditShopOpens() {
        val smile = AiVideoItem("smile", "Smile", 1, "/headshot/video/Smile.mp4")
        val intent = Intent(app, AiVideoActivity::class.java).putExtra("", smile)
        val activity = Robolectric.buildActivity(AiVideoActivity::class.java, intent).setup().get()
        val vb = activity.vb as ActivityVideoBinding
        until("the credit count is known") { vb.flLoading.visibility != android.view.View.VISIBLE }
        // With no face chosen, the count is zero and generate starts disabled.
        assertEquals(0, activity.selectedCount)
        assertFalse(vb.btnGenerate.isEnabled)

        // The face slot asks the picker for a face (mode 4); the picker answers with its crop
        vb.cardAdd1.performClick()
        // The slot's click starts the picker for a result; the shadow records that request so the
        // test can answer it.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaSelectActivity::class.java.name, pick.intent.component?.className)
        val path = face().path
        // A bitmap is stored in SelectionStore.tempBitmaps under the same path the picker result
        // carries, alongside the real file written by face().
        SelectionStore.tempBitmaps[path] = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("path", path))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(vb.btnGenerate.isEnabled)

        // No credits and no Pro: generate opens the credit shop and submits nothing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        vb.btnGenerate.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.fragments.any { it is BuyProFragment })
        assertTrue(runBlocking { AiVideoRepository.getDao().getAllTodos() }.isEmpty())
    }

    @Test
    fun theCreateJobQueuesTheFaceAndOpensTheTaskList() {
        val smile = AiVideoItem("smile", "Smile", 1, "/headshot/video/Smile.mp4")
        val activity = Robolectric.buildActivity(AiVideoActivity::class.java,
            Intent(app, AiVideoActivity::class.java).putExtra("", smile)).setup().get()
        // What generate runs for a one-face template once credits allow it
        val face = Bitmap.createBitmap(200, 250, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 160, 140)) }
        // Runs the job directly on the activity's view model, skipping the credit check that
        // blocked generate in the previous test.
        runBlocking { CreateTodoJob(activity.vm as AiVideoViewModel, face, smile).run() }
        shadowOf(Looper.getMainLooper()).idle()

        val todo = runBlocking { AiVideoRepository.getDao().getAllTodos() }.single()
        assertEquals("smile", todo.styleId)
        assertEquals("Smile", todo.styleName)
        assertTrue(File(todo.localPath).length() > 0)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(AiVideoShopActivity::class.java.name, opened.component?.className)
        assertTrue(opened.extras!!.keySet().any { opened.getStringExtra(it) == todo.uuid })
        // The create screen finishes itself after handing over to the task list.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFinishedVideoIsShownAndSavedToTheGallery() {
        val uuid = runBlocking { AiVideoRepository.createNewTodo(face().path, AiVideoItem("smile", "Smile", 1, "/headshot/video/Smile.mp4")) }
        // The task list polls the task until the video is made
        val shop = Robolectric.buildActivity(AiVideoShopActivity::class.java).setup().get()
        until("the video is made") { shop.adapter.items.any { it.uuid == uuid && it.status == "Success" } }

        // The row's Open opens it. The adapter marks the row's status view by status names that are hidden here;
        // the test marks it as the adapter's selected branch does.
        val rv = (shop.vb as AiVideoShopBinding).rvTodo
        // Measured and laid out so row 0 has a view holder to click, as in the template-list test.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        val row = (rv.findViewHolderForAdapterPosition(0) as AiVideoTodoViewHolder).binding
        row.statusText.run { isSelected = true; isVisible = true }
        row.root.findViewById<View>(R.id.todoToggleBtn)!!.performClick()
        var result: AiVideoFragment? = null
        until("the result shows the video") {
            // The lambda's last expression is the condition; result is kept outside it so the
            // assertions below use the fragment that was found.
            result = shop.supportFragmentManager.fragments.filterIsInstance<AiVideoFragment>().firstOrNull(); result?.todo != null
        }
        assertEquals(uuid, result!!.todo!!.uuid)
        assertTrue(result!!.todo!!.downloadUrl.startsWith(LocalServer.baseUrl))
        // Unselected before saving; the save wait below watches for it to become selected.
        assertFalse(result!!.binding.saveButton.isSelected)

        // Reports external storage as mounted with 50,000 free and 50,000 available blocks out of
        // 100,000, so the save sees mounted storage with room.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000)
        result!!.binding.saveButton.performClick()
        until("the video is saved") { result!!.binding.saveButton.isSelected }
        val saved = File(result!!.todo!!.savePath)
        assertTrue(saved.length() > 0)
        assertEquals(saved.path, runBlocking { AiVideoRepository.getDao().getAllTodos() }.first { it.uuid == uuid }.savePath)
    }

    @Test
    fun aVideoGoneFromTheServerIsNotSaved() {
        val now = System.currentTimeMillis()
        val todo = AiVideoTodo(uuid = "gone", taskId = "t", status = "Success", styleName = "Smile", createTime = now,
            startTime = now, downloadUrl = LocalServer.baseUrl + "/files/gone.mp4")
        runBlocking { AiVideoRepository.getDao().insertTodo(todo) }
        val shop = Robolectric.buildActivity(AiVideoShopActivity::class.java).setup().get()
        // Opens the result fragment directly for the "gone" task, bypassing the list and its
        // status view.
        FragmentNavigator.replaceFragment(shop, AiVideoFragment.newInstance("Smile", "gone"), AiVideoFragment::class.java, true, true)
        var result: AiVideoFragment? = null
        until("the result shows the task") {
            result = shop.supportFragmentManager.fragments.filterIsInstance<AiVideoFragment>().firstOrNull(); result?.todo != null
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000)
        result!!.binding.saveButton.performClick()
        assertFalse(result!!.binding.saveButton.isEnabled)
        until("the save gives up") { result!!.binding.saveButton.isEnabled }
        assertFalse(result!!.binding.saveButton.isSelected)
        assertEquals("", runBlocking { AiVideoRepository.getDao().getAllTodos() }.single().savePath)
    }
}
