package repository

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.LocalServer
import java.time.Duration

/** The AI-video queue's rules on a Robolectric Room database and the local server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AiVideoQueueTest {
    private lateinit var ctx: Context
    /**
     * A getter, so each use asks the repository for its DAO again.
     */
    private val dao get() = AiVideoRepository.getDao()

    @Before
    fun setUp() {
        LocalServer.start()
        ctx = RuntimeEnvironment.getApplication()
        runBlocking { dao.delTodos(dao.getAllTodos().map { it.uuid }) }
    }

    @After
    fun tearDown() {
        AiVideoRepository.listeners.clear()
    }

    private fun todo(uuid: String, status: String, taskId: String = "", localPath: String = "", uploadPath: String = "") =
        System.currentTimeMillis().let {
            AiVideoTodo(uuid = uuid, taskId = taskId, status = status, localPath = localPath, uploadPath = uploadPath,
                createTime = it, startTime = it)
        }

    /** Runs the main looper until the stored task meets the condition. */
    private fun awaitTodo(uuid: String, condition: (AiVideoTodo) -> Boolean): AiVideoTodo {
        // Up to 300 polls 20 ms apart, idling the main looper each time so work posted by the
        // repository runs.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            val found = runBlocking { dao.getAllTodos() }.find { it.uuid == uuid }
            if (found != null && condition(found)) return found
            Thread.sleep(20)
        }
        fail("task $uuid never reached the state")
        // fail() already throws; this line only gives the function a value on that path.
        throw AssertionError()
    }

    @Test
    fun aFailedUploadFailsTheTask() {
        // The path names a file that doesn't exist, so the upload can't read it; the task must end
        // as Fail with its taskId still empty.
        val todo = todo("upload-fails", "New", localPath = ctx.cacheDir.path + "/missing.png")
        runBlocking { dao.insertTodo(todo) }
        AiVideoRepository.startTodoNow(todo)
        assertEquals("", awaitTodo("upload-fails") { it.status == "Fail" }.taskId)
    }

    @Test
    fun aFailedTaskIsStoredAndNotifiedWhenNoScreenListens() {
        // Granted so the repository is allowed to post its notification.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // A Processing row with a task id the server doesn't know, so polling must find the task
        // failed.
        runBlocking { dao.insertTodo(todo("task-fails", "Processing", taskId = "unknown-task", uploadPath = "x.png")) }
        AiVideoRepository.scheduleHandleMessage(0L, false)
        awaitTodo("task-fails") { it.status == "Fail" }
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification can appear after the row changes, so this polls up to 100 times for id
        // 100.
        repeat(100) { if (shadowOf(nm).getNotification(100) == null) Thread.sleep(20) }
        assertNotNull(shadowOf(nm).getNotification(100))
    }

    @Test
    fun pollingStopsWhenEveryTaskIsDone() {
        runBlocking { dao.insertTodo(todo("done", "Success")) }
        val saved = mutableListOf<List<AiVideoTodo>>()
        // A listener that records every list handed to saveTodos and answers false to both saves.
        AiVideoRepository.listeners.add(object : TodoStore {
            override fun saveTodo(todo: AiVideoTodo) = false
            override fun saveTodos(list: MutableList<AiVideoTodo>): Boolean { saved += list; return false }
        })
        AiVideoRepository.scheduleHandleMessage(0L, true)
        repeat(100) { if (saved.isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        // After the first save, it waits 200 ms more and idles once again, so a second poll would
        // also have been recorded.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, saved.size)
        // Exactly one save, and nothing is left scheduled on the main looper, so polling has
        // stopped.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)
    }

    @Test
    fun deleteRemovesTheTask() {
        val todo = todo("deleted", "Fail")
        runBlocking { dao.insertTodo(todo) }
        runBlocking { AiVideoRepository.deleteTodo(todo) }
        // The row is gone, and since setUp emptied the table, nothing else remains.
        assertNull(runBlocking { dao.getAllTodos() }.find { it.uuid == "deleted" })
        assertTrue(runBlocking { dao.getAllTodos() }.isEmpty())
    }
}
