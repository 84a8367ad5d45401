package app.viewmodel

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo
import android.app.Application
import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.AppPaths
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import repository.TodoStore

class AiVideoShopViewModel(app: Application) : BaseViewModel(app), TodoStore {

    /**
     * The duration is Long.MAX_VALUE, so in practice the timer ticks every second until it is
     * cancelled. Construction does not start it, so countdownLiveData, declared below, is already
     * set before any tick.
     */
    val countDownTimer: CountDownTimer = object : CountDownTimer(Long.MAX_VALUE, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            countdownLiveData.postValue(millisUntilFinished)
        }

        override fun onFinish() {}
    }

    val countdownLiveData = MutableLiveData<Long>()

    var isCountingDown = false

    var isPaused = false

    val todoListLiveData = MutableLiveData<List<AiVideoTodo>>()
    val todoUpdateLiveData = MutableLiveData<Pair<String, AiVideoTodo>>()

    /**
     * The lookup coroutine always sets the first element to 1, and the task is null when no recent
     * record matches.
     */
    val todoQueryLiveData = MutableLiveData<Pair<Int, AiVideoTodo?>>()

    /**
     * Null means no save is running. saveVideo sets it to 1 before the download starts.
     */
    val progressLiveData = MutableLiveData<Int?>(null)

    /**
     * Always reports success, because the list is only handed to observers and never written
     * anywhere.
     */
    override fun saveTodos(todos: List<AiVideoTodo>): Boolean {
        todoListLiveData.postValue(todos)
        return true
    }

    // The stored task of the result screen (the last nine hours)
    fun queryTodoDetail(uuid: String) {
        viewModelScope.launch(Dispatchers.IO) { queryAiVideoTodoCoroutine(uuid, this@AiVideoShopViewModel) }
    }

    // Downloads the finished video into the app's video folder, then copies it into the gallery
    fun saveVideo(todo: AiVideoTodo) {
        // This is set directly rather than posted, so observers see the progress change before the
        // IO work starts.
        progressLiveData.value = 1
        // For a uuid of "abc" this gives "<video dir>/abc.mp4".
        val source = AppPaths.getDir(appContext, "video") + "/" + todo.uuid + ".mp4"
        viewModelScope.launch(Dispatchers.IO) { SaveVideoCoroutine(this@AiVideoShopViewModel, todo, source).run() }
    }

    override fun saveTodo(todo: AiVideoTodo): Boolean {

        val uuid = todo.uuid
        val todoPair = Pair(uuid, todo)
        todoUpdateLiveData.postValue(todoPair)
        return true
    }
}
