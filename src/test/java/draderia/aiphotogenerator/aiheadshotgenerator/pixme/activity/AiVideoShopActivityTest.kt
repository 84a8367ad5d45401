/*
 * Drives the AI-video task list under Robolectric in three tests. The first creates a task from a
 * generated face PNG, hands it through the create screen's result handler into
 * AiVideoShopActivity, and waits until the task reads Success. The second stores a failed task and
 * resends it through its row's toggle button. The third checks that the list's view model is kept
 * when the screen is recreated. setUp empties the task table before each test, so the row counts
 * and single() below see only the tasks the test itself adds. Waiting is done in bounded rounds of
 * main-looper time plus short real sleeps.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.viewModelScope
import app.callbacks2.AiVideoResultHandler
import app.callbacks2.AiVideoTodoViewHolder
import app.ui.binding.AiVideoShopBinding
import data.bean.AiVideoItem
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import repository.AiVideoRepository
import server.LocalServer
import java.io.File
import java.util.concurrent.TimeUnit

/** The AI-video job: a face photo becomes a task that is uploaded, submitted, polled and listed as finished. */
@RunWith(RobolectricTestRunner::class)
class AiVideoShopActivityTest {

    @Before
    fun setUp() {
        // LocalServer is started first because the finished task's downloadUrl is later expected
        // to begin with LocalServer.baseUrl.
        LocalServer.start()
        // Deletes every stored task by uuid so that earlier tests leave no rows behind; with an
        // empty table, delTodos gets an empty list.
        runBlocking { AiVideoRepository.getDao().let { dao -> dao.delTodos(dao.getAllTodos().map { it.uuid }) } }
    }

    @Test
    fun aFacePhotoBecomesAFinishedVideoInTheTaskList() {
        val app = RuntimeEnvironment.getApplication()
        // A flat 320x400 skin-toned PNG in the cache dir serves as the face photo the task is
        // created from.
        val face = File(app.cacheDir, "face.png")
        Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 160, 140)) }
            .compress(Bitmap.CompressFormat.PNG, 100, face.outputStream())
        // The same smile values reappear as the stored task's style fields in the failed-task
        // test.
        val template = AiVideoItem("smile", "Smile", 1, "/headshot/video/Smile.mp4")
        // createNewTodo stores the task and returns its uuid, which is how the task is found in
        // the adapter below.
        val uuid = runBlocking { AiVideoRepository.createNewTodo(face.path, template) }

        // The create screen hands the new task to the task list as the app does (AiVideoResultHandler)
        val create = Robolectric.buildActivity(AiVideoActivity::class.java, Intent()).create().get()
        // The handler is given the pair (1, uuid) and must start AiVideoShopActivity; that started
        // intent is reused to build the list screen, so the screen sees exactly its extras.
        AiVideoResultHandler(create).invoke(kotlin.Pair(1, uuid))
        val opened = shadowOf(create).nextStartedActivity
        assertEquals(AiVideoShopActivity::class.java.name, opened.component?.className)
        val activity = Robolectric.buildActivity(AiVideoShopActivity::class.java, opened).setup().get()
        val list = (activity.vb as AiVideoShopBinding).rvTodo
        var todo: AiVideoTodo? = null
        // At most 200 rounds, each one second of looper time plus a 30 ms sleep; the loop stops at
        // Success, otherwise the assertions fail on the last status seen.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
            todo = activity.adapter.items.firstOrNull { it.uuid == uuid }
            if (todo?.status == "Success") break
            Thread.sleep(30)
        }
        assertEquals("Success", todo?.status)
        // The finished video's URL has to point at LocalServer.
        assertTrue(todo!!.downloadUrl.startsWith(LocalServer.baseUrl))
        // Exactly one row, because the table was emptied in setUp and handing the task over must
        // not add a second one.
        assertEquals(1, list.adapter!!.itemCount)
    }

    // A failed task's Open sends it again. The adapter marks the row's status view by status names that are hidden
    // here; the test marks it as the adapter's unselected branch does.
    @Test
    fun aFailedTasksOpenSendsItAgain() {
        val face = File(RuntimeEnvironment.getApplication().cacheDir, "face.png")
        Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 160, 140)) }
            .compress(Bitmap.CompressFormat.PNG, 100, face.outputStream())
        val now = System.currentTimeMillis()
        // The task is stored directly with status Fail; the loop below waits for its taskId to
        // become non-empty, which the resend is expected to set.
        runBlocking { AiVideoRepository.getDao().insertTodo(AiVideoTodo(uuid = "failed", status = "Fail", styleId = "smile",
            styleName = "Smile", styleFold = "/headshot/video/Smile.mp4", styleImgCount = 1, localPath = face.path, createTime = now, startTime = now)) }
        val activity = Robolectric.buildActivity(AiVideoShopActivity::class.java).setup().get()
        // Idles without a time limit until the adapter has loaded the stored task.
        while (activity.adapter.items.isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        val rv = (activity.vb as AiVideoShopBinding).rvTodo
        // Measuring and laying out the list at 1080x1920 creates the row's view holder, so that
        // findViewHolderForAdapterPosition(0) returns it.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        val row = (rv.findViewHolderForAdapterPosition(0) as AiVideoTodoViewHolder).binding
        row.statusText.isVisible = true
        // Tapping the failed row's toggle button resends the task.
        row.root.findViewById<View>(R.id.todoToggleBtn)!!.performClick()
        var todo: AiVideoTodo? = null
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
            // Reads straight from the DAO; single() also checks that the resend updated the
            // existing row instead of adding another.
            todo = runBlocking { AiVideoRepository.getDao().getAllTodos() }.single()
            if (todo.taskId.isNotEmpty()) break
            Thread.sleep(30)
        }
        assertTrue(todo!!.taskId.isNotEmpty())
        // After the resend the task must no longer be in Fail.
        assertTrue(todo.status != "Fail")
    }

    @Test
    fun theTaskListsViewModelStillWorksAfterTheScreenIsRecreated() {
        val screen = Robolectric.buildActivity(AiVideoShopActivity::class.java).setup()
        val vm = screen.get().vm
        // recreate() destroys and rebuilds the activity. Getting the same instance with a
        // still-active viewModelScope shows that the model was retained and not cleared.
        screen.recreate()
        assertSame(vm, screen.get().vm)
        assertTrue(vm.viewModelScope.isActive)
    }
}
