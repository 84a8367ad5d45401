package repository

import app.media.Logger2
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun AiVideoRepository.refreshTodoList(includeNew: Boolean) {
    val todoList = cleanAndLoadTodos()
    var isUpdate = false
    listeners.forEach {
        // Every listener is called even after one returns true; any true result marks the refresh
        // as an update.
        if (it.saveTodos(todoList)) {
            isUpdate = true
        }
    }
    // Any status other than Success counts as unfinished, but only Processing tasks are polled
    // below.
    val needProcessList = todoList.filter { task-> task.status != "Success" }
    val needSync = needProcessList.filter { task-> task.status == "Processing" }
    //检查运行中任务
    Logger2.log("AiVideoRepository","refreshQueryList-> $isUpdate $needSync")
    needSync.forEach { todo ->
        val running = runningFlags.computeIfAbsent(todo.uuid) {
            AtomicBoolean(false)
        }
        // A flag already true means a query for this uuid was launched earlier, so no second one
        // starts. The same flag object is handed to queryStatus.
        if (running.get()) return@forEach
        running.set(true)
        scope.launch(Dispatchers.IO) {
            queryStatus(todo, running)
        }
    }
    if (includeNew) {
        //检查新任务
        val needSend = needProcessList.filter { task -> task.status == "New" || task.status == "Upload" }
        Logger2.log("AiVideoRepository","refreshNewList-> $needSend")
        needSend.forEach {
            // When enqueueTodo returns false, the task is started at once instead.
            if (!enqueueTodo(it, true)) {
                startTodoNow(it)
            }
        }
    }
    // Example: with one Processing task left, the next pass comes after 30 * 1000 = 30000 ms. An
    // all-Success list with no listener update ends the cycle.
    if (isUpdate || needProcessList.isNotEmpty()) {
        withContext(Dispatchers.Main) {
            scheduleHandleMessage(30 * 1000L,includeNew)
        }
    }
}
