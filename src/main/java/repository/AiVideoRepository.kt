/*
 * Drives AI video jobs from a local photo to a server-side generation task, one job at a time.
 * createNewTodo stores a job and either claims the single working slot through enqueueTodo or
 * queues it. startTodoNow uploads the photo to Firebase Storage, then submits the stored path to
 * the video generation endpoint or, when the sample setting applies, gives a fixed sample link;
 * when it finishes it passes the slot to the next queued job. Every status change goes through
 * updateStartTodo or updateQueryTodo, which write to AiVideoDao and then tell listeners or show a
 * notification. A main-looper Handler debounces list refreshes, and the cleanup methods delete
 * expired jobs and adjust the count in AppPrefs.addAiTimes.
 */
package repository

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.database.AiVideoDao
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.database.AppDataBase
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.datastore.preferences.core.stringPreferencesKey
import api.ApiService
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.storage.UploadTask
import app.tasks.FirebaseEventLogger
import app.tasks.StringDecoder
import app.data.AppPaths
import app.data.AppPrefs
import app.core.App
import app.core.AppNotificationManager
import app.core.DeviceUtils
import helper.FirebaseStorageHelper
import app.consent.StreamUtils
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import data.bean.AiVideoItem
import data.bean.AnalyticsEvent
import data.bean.GenerateResultBean
import org.json.JSONException
import org.json.JSONObject
import app.media.Logger2
import app.util.PathUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.resume

/**
 * 任务类型
 * New 新任务尚未上传
 * Upload 已经上传还未提交生成任务
 * Processing 已提交生成任务还未查询状态
 * Success 生成任务成功
 * Fail 生成任务失败，或上传/提交任务过程失败
 */
object AiVideoRepository : Handler.Callback {
    private const val TAG = "AiVideoRepository"
    /**
     * What identifies the refresh message, so that scheduleHandleMessage and handleMessage can
     * drop pending copies before posting or running one.
     */
    private const val MSG_UPDATE_QUERY_LIST = 176

    /**
     * 9 h is 32,400,000 ms; failed jobs with an older time are deleted and their use is counted
     * back.
     */
    const val OLD_IMG_TASK_TIME = 9 * 3600 * 1000L    // 失败任务过期时间 ms
    const val DOWNLOAD_LINK_TIME = 9 * 3600 * 1000L   // 成功任务过期时间 ms
    /**
     * 3 min is 180,000 ms; it caps the wait in awaitUpload and also decides whether a failed
     * upload is logged as a timeout.
     */
    const val UPLOAD_GS_TIME = 3 * 60 * 1000L         // gs上传超时时间 ms

    /**
     * SupervisorJob keeps one failing job coroutine from cancelling the others or the scope.
     */
    internal val scope = CoroutineScope(Dispatchers.IO + SupervisorJob() + CoroutineName("AiVideoRepository"))
    /**
     * The upload in progress, or null; set before awaiting and cleared when the wait ends or
     * throws.
     */
    @JvmField
    var uploadTask: UploadTask? = null
    private var uploadListener: OnCompleteListener<UploadTask.TaskSnapshot>? = null
    /**
     * Runs on the main looper with this object as callback, so handleMessage always runs on the
     * main thread.
     */
    private val handler = Handler(Looper.getMainLooper(), this)
    private val database by lazy { AppDataBase.getInstance(MyApp.appContext) }
    private val aiVideoDao: AiVideoDao by lazy { database.aiVideoDao() }
    private val storageHelper by lazy { FirebaseStorageHelper() }
    val apiService = lazy { ApiService() }

    /**
     * First in, first out; startTodoNow removes index 0 when a job ends.
     */
    private val pendingTodos = CopyOnWriteArrayList<AiVideoTodo>() // 排队的任务
    /**
     * Null or empty means the slot is free; otherwise it holds the uuid of the running job.
     */
    private val workingId = AtomicReference<String>(null)   // 工作中的任务
    internal val runningFlags = ConcurrentHashMap<String, AtomicBoolean>()
    /**
     * Offered each job whose uiStatus changed; the first one that returns true from saveTodo stops
     * the others from being asked and suppresses the notification.
     */
    val listeners = CopyOnWriteArrayList<TodoStore>()

    // A refused task is claimed for the caller, which then starts it. The lock keeps this check
    // from running while a finishing task clears its claim and takes the next queued task.
    @Synchronized
    fun enqueueTodo(todo: AiVideoTodo, byQueue: Boolean): Boolean {
        val uid: String? = workingId.get()
        Logger2.log(TAG, "startTodo1: WorkingId = $uid, newId = ${todo.uuid}")
        if (uid.isNullOrEmpty()) {
            workingId.set(todo.uuid)
            return false
        }
        if (byQueue && uid != todo.uuid) {
            if (pendingTodos.none { it.uuid == todo.uuid }) {
                pendingTodos.add(todo)
            }
        }
        return true
    }

    //开始一个任务
    fun startTodoNow(todo: AiVideoTodo) {
        // Set again because the queue path reaches here with the slot already claimed by
        // enqueueTodo; both leave the same uuid.
        workingId.set(todo.uuid)
        Logger2.log(TAG, "startTodo2: uuid = ${todo.uuid}")
        scope.launch(Dispatchers.IO) {
            Logger2.log(TAG, "startTodo3: uuid = ${todo.uuid}")
            // An empty uploadPath means the photo never reached storage, so it is uploaded first;
            // otherwise the upload step is skipped and the stored path is submitted again.
            if (todo.uploadPath.isEmpty()) {
                val task = createUploadTask(todo.localPath)
                uploadTask = task
                if (task != null) {
                    // A retried failed job gets a fresh startTime, so the upload timeout and the
                    // expiry windows count from this attempt.
                    if (todo.status == "Fail") {
                        todo.startTime = System.currentTimeMillis()
                        updateStartTodo(todo, todo.taskId, "New", null)
                    }
                    awaitAndUpload(todo, task) //等待上传，上传后再提交生成
                } else {
                    Logger2.log(TAG, "startTodo4: uuid = ${todo.uuid}")
                    // createUploadTask returned null because the path is empty, the file is
                    // missing or the upload could not start; a job already in Fail is not
                    // rewritten, so no second notice fires.
                    if (todo.status != "Fail") {
                        updateStartTodo(todo, todo.taskId, "Fail", null)
                    }
                }
            } else {
                if (todo.status == "Fail") {
                    todo.startTime = System.currentTimeMillis()
                }
                // Moving to Upload before submitting gives listeners a state change even when the
                // path was stored earlier.
                updateStartTodo(todo, todo.taskId, "Upload", null)
                finishUpload(todo, null) //已经上传，提交生成任务
            }

            // The lock is shared with enqueueTodo, so a new job cannot slip into the slot between
            // clearing it and handing it to the next queued job.
            synchronized(this@AiVideoRepository) {
                workingId.set(null)

                if (pendingTodos.isNotEmpty()) {
                    val newTodo = pendingTodos.removeAt(0)
                    // With the slot just cleared this returns false and claims the slot, so the
                    // popped job starts in a new coroutine; the lock is only held while it is
                    // launched.
                    if (!enqueueTodo(newTodo, true)) {
                        startTodoNow(newTodo) //如果排队的任务没人执行则直接执行
                    }
                }
            }
        }
    }

    //创建一个上传图片的任务
    private fun createUploadTask(localPath: String?): UploadTask? {
        val helper = storageHelper
        // Null here makes startTodoNow mark the job as Fail.
        if (localPath.isNullOrEmpty()) {
            return null
        }
        val file = File(localPath)
        if (!file.exists()) {
            return null
        }
        return try {
            val split = File.separator
            var fileName = localPath
            // Keeps only the last path segment, e.g. "/data/pics/me.jpg" gives "me.jpg"; a path
            // with no separator is used whole.
            val index = localPath.lastIndexOf(split)
            if (index != -1) {
                fileName = localPath.substring(index + split.length, localPath.length)
            }

            val curTime = System.currentTimeMillis()
            // Each upload goes into a folder named after the encoded current second, so a file
            // name sent again does not overwrite an earlier upload.
            val timeStr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(curTime))
            val folderName = PathUtils.encode(timeStr)
            val uploadPath = "ai_headshot/upload/$folderName/$fileName"

            val imageRef = helper.storage.value.reference.child(uploadPath)
            val fileUri = Uri.fromFile(file)
            // putFile starts the upload at once and returns its task; errors thrown while building
            // the reference give null.
            imageRef.putFile(fileUri)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    //等待云上传，上传完毕后提交生成任务
    private suspend fun awaitAndUpload(todo: AiVideoTodo, storageTask: UploadTask) {
        Logger2.log(TAG, "startTodo5: uuid = ${todo.uuid}")
        val result: String? = awaitUpload(storageTask)
        Logger2.log(TAG, "startTodo6: uuid = ${todo.uuid} , path = $result")
        uploadTask = null

        // A null or empty path means the upload failed, was cancelled or ran past UPLOAD_GS_TIME.
        if (result.isNullOrEmpty()) {
            val startTime = todo.startTime
            val curTime = System.currentTimeMillis()
            if (curTime - startTime > UPLOAD_GS_TIME) {
                FirebaseEventLogger.logEvent(AnalyticsEvent.Video_Fail, "TimeoutError")
            } else {
                //有网络的情况下才打印log
                val manager = MyApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // Below the timeout, ServerError is logged only when the active network has one of
                // the listed transports; with no network no event is logged.
                val activeNetwork = manager.activeNetwork
                val capabilities = if (activeNetwork != null) manager.getNetworkCapabilities(activeNetwork) else null
                val isConnected = capabilities != null && (
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE))
                if (isConnected) {
                    FirebaseEventLogger.logEvent(AnalyticsEvent.Video_Fail, "ServerError")
                }
            }
            updateStartTodo(todo, todo.taskId, "Fail", null)
        } else {
            // The storage path is saved with the Upload state before submitting, so a later retry
            // can skip the upload.
            updateStartTodo(todo, todo.taskId, "Upload", result)
            finishUpload(todo, result) //gs 上传完毕发起生成任务
        }
    }

    //等待云上传完成
    private suspend fun awaitUpload(task: UploadTask): String? {
        // Set on cancellation so a completion that comes in later cannot resume a continuation
        // that has already ended.
        val isCanceled = AtomicBoolean(false)
        return try {
            // On timeout the block is cancelled, the cancellation handler cancels the upload, and
            // null is returned.
            withTimeoutOrNull(UPLOAD_GS_TIME) {
                suspendCancellableCoroutine<String?> { cont ->
                    val listener = OnCompleteListener<UploadTask.TaskSnapshot> { result ->
                        if (!isCanceled.get()) {
                            // A successful upload resumes with the string form of its storage
                            // reference; a failed one resumes with null.
                            cont.resume(if (result.isSuccessful) result.result.storage.toString() else null)
                        }
                    }
                    uploadListener = listener
                    task.addOnCompleteListener(listener)
                    cont.invokeOnCancellation {
                        isCanceled.set(true)
                        task.cancel()
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, including cancellation of the calling coroutine, ends in null after
            // clearing the shared upload fields.
            uploadListener = null
            uploadTask = null
            e.printStackTrace()
            null
        }
    }

    private suspend fun finishUpload(todo: AiVideoTodo, gsPath: String?) {
        // If the check throws, false is used, and the SAMPLE_VIDEO_ENABLED setting alone picks the
        // branch.
        val isTrusted = try {
            DeviceUtils.endsWithDigit(MyApp.appContext)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

        // The server is called when the check passes or the sample setting is off; only a failed
        // check with the setting on gives the sample result.
        if (isTrusted || !AppPrefs.getBooleanOrDefault(AppPrefs.Keys.SAMPLE_VIDEO_ENABLED, false)) {
            val serviceData = postVideoTask(todo)
            // An empty taskId covers every failure in postVideoTask, since it returns a result
            // instead of throwing.
            if (serviceData.taskId.isEmpty()) {
                updateStartTodo(todo, todo.taskId, "Fail", gsPath)
            } else {
                updateStartTodo(todo, serviceData.taskId, "Processing", gsPath)
            }
        } else {
            // The sample path sets Success and a download link directly, never entering
            // Processing.
            finishWithSample(todo)
        }
    }

    //直接给出样片结果
    private suspend fun finishWithSample(todo: AiVideoTodo) {
        FirebaseEventLogger.logEvent(AnalyticsEvent.VideoProcess, "Upload")
        // Waits 8 s before writing Success.
        delay(8000)
        val downloadUrl = AppPaths.getResourceUrl("/headshot/video/Wild Fight.mp4")
        updateQueryTodo(todo, "Success", downloadUrl)
    }

    private suspend fun postVideoTask(todo: AiVideoTodo): GenerateResultBean {
        val json = JSONObject()
        json.put("android_id", App.getAndroidId())
        json.put("image_name", todo.uploadPath)
        json.put("buy_token", todo.buyToken)
        json.put("product_id", todo.productId)
        json.put("style_name", todo.styleId)
        json.put("pkg", MyApp.appContext.packageName)
        json.put("nb", AppPaths.getNb())
        val requestData = GenerateResultBean()
        return try {
            val apiUrl = AppPaths.getBaseUrl() + "/pixme/video_generation/v2/"
            val response = apiService.value.post(apiUrl, json)
            // A response that cannot be parsed becomes JsonError below, and the returned bean
            // keeps its default taskId.
            val responseJson = StreamUtils.parseJson(response) ?: throw JSONException("JsonError")

            FirebaseEventLogger.logEvent(AnalyticsEvent.VideoProcess, "Upload")
            requestData.message = responseJson.optString("message")
            requestData.status = responseJson.optString("status")
            val data = responseJson.optJSONObject("data")
            // parseStatusCode gives -9999 when data or base_resp is missing. With 1026 the task_id
            // is ignored, so the job is treated as failed.
            todo.failedCode = parseStatusCode(data) //返回1026时不取task_id
            if (todo.failedCode != 1026) {
                requestData.taskId = data?.optString("task_id") ?: ""
            }

            Logger2.log(TAG, "postService $responseJson")

            //返回错误统计
            if (requestData.taskId.isEmpty()) {
                // Failure events are picked in order: status "107" gives TokenError, a missing
                // code gives ServerError, any other code is logged as it is.
                if ("107" == requestData.status) {
                    FirebaseEventLogger.logEvent(AnalyticsEvent.Video_Fail, "TokenError")
                } else if (todo.failedCode == -9999) {
                    FirebaseEventLogger.logEvent(AnalyticsEvent.Video_Fail, "ServerError")
                } else {
                    FirebaseEventLogger.logEvent(AnalyticsEvent.Video_Fail, todo.failedCode)
                }
            }
            // Returned on every path; callers decide success only by whether taskId is empty.
            requestData
        } catch (e: JSONException) {
            // JSONException is caught before the general Exception, so parse errors are logged
            // apart from network errors.
            e.printStackTrace()
            FirebaseEventLogger.logEvent(AnalyticsEvent.Video_Fail, "JsonError")
            requestData
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseEventLogger.logEvent(AnalyticsEvent.Video_Fail, "ServerError")
            requestData
        }
    }

    internal fun parseStatusCode(dataJson: JSONObject?): Int {
        try {
            val baseJson = dataJson?.optJSONObject("base_resp")
            // E.g. {"base_resp":{"status_code":1026}} gives 1026; a null dataJson, a missing
            // base_resp or a missing status_code gives -9999.
            val code = dataJson?.let { baseJson?.optInt("status_code", -9999) }
            return code ?: -9999
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -9999
    }

    fun getDao() = aiVideoDao

    // The names the compiled frames of these steps (repository/*Continuation.java) resume into
    @JvmStatic
    suspend fun awaitUploadCoroutine(repository: AiVideoRepository, task: UploadTask): String? = repository.awaitUpload(task)

    @JvmStatic
    suspend fun awaitGeneration(repository: AiVideoRepository, todo: AiVideoTodo): GenerateResultBean = repository.postVideoTask(todo)

    @JvmStatic
    suspend fun debugTestVideoTodo(repository: AiVideoRepository, todo: AiVideoTodo) = repository.finishWithSample(todo)

    suspend fun getTodoList(): List<AiVideoTodo> = cleanAndLoadTodos()

    suspend fun resetAiVideoTimes() = deleteFailedTodos()

    suspend fun resetAiVideo1026(todo: AiVideoTodo) = deleteTodo(todo)

    /**
     * isSave is true when a listener already took the job, and then nothing is shown; without a
     * listener only Success and Fail raise a notification.
     */
    suspend fun applyTodoResult(todo: AiVideoTodo, isSave: Boolean) {
        //有监听者处理时无需弹出通知
        if (isSave) {
            return
        }
        try {
            if (todo.status == "Success") {
                AppNotificationManager.showNotification(MyApp.appContext, true)
            } else if (todo.status == "Fail") {
                AppNotificationManager.showNotification(MyApp.appContext, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun scheduleHandleMessage(delayMills: Long, saveTodo: Boolean) {
        // Removing the pending message first debounces calls: only the last one within the delay
        // runs, with its own saveTodo value.
        handler.removeMessages(MSG_UPDATE_QUERY_LIST)
        val msg = handler.obtainMessage(MSG_UPDATE_QUERY_LIST, saveTodo)
        handler.sendMessageDelayed(msg, delayMills)
    }

    override fun handleMessage(msg: Message): Boolean {
        // Drops any refresh queued after this one, since this run already covers it.
        handler.removeMessages(MSG_UPDATE_QUERY_LIST)

        val arg = msg.obj
        // Anything but a Boolean in obj counts as false.
        val saveTodo = if (arg is Boolean) arg else false

        // The refresh runs on the IO dispatcher so the main thread is not blocked.
        scope.launch(Dispatchers.IO) {
            refreshTodoList(saveTodo)
        }
        return true
    }

    suspend fun updateStartTodo(todo: AiVideoTodo, taskId: String, status: String, gsPath: String?) {
        // Read before the fields change, so that comparing it after the DAO write shows whether
        // the visible state moved.
        val uiStatus = todo.uiStatus
        todo.taskId = taskId
        todo.status = status
        if (!gsPath.isNullOrEmpty()) {
            todo.uploadPath = gsPath
        }
        getDao().updateTodo(todo.uuid, todo.taskId, todo.status, todo.uploadPath, todo.startTime, todo.failedCode)
        // Listeners and notifications are skipped when uiStatus stays the same, so repeated writes
        // of the same state do not notify twice.
        val isSave = uiStatus == todo.uiStatus
        Logger2.log(TAG, "updateStartTodo ${!isSave} ${todo.status} ${todo.uuid}")
        if (!isSave) {
            // any stops at the first listener that returns true, so later listeners are not called
            // for this job.
            val hasListener = listeners.any { it.saveTodo(todo) }
            applyTodoResult(todo, hasListener)
        }
    }

    suspend fun updateQueryTodo(todo: AiVideoTodo, status: String, downloadUrl: String?) {
        val uiStatus = todo.uiStatus
        todo.status = status
        if (!downloadUrl.isNullOrEmpty()) {
            todo.downloadUrl = downloadUrl
        }
        // This DAO overload writes status, downloadUrl and failedCode only; taskId, uploadPath and
        // startTime keep their stored values.
        getDao().updateTodo(todo.uuid, todo.status, todo.downloadUrl, todo.failedCode)
        val isSave = uiStatus == todo.uiStatus
        Logger2.log(TAG, "updateQueryTodo ${!isSave} ${todo.status} $todo")
        if (!isSave) {
            val hasListener = listeners.any { it.saveTodo(todo) }
            applyTodoResult(todo, hasListener)
        }
    }

    /**
     * Returns the new job's uuid whether it starts now or waits in the queue.
     */
    suspend fun createNewTodo(localPath: String, intent: AiVideoItem): String {
        val buyToken = getBuyToken()
        val curTime = System.currentTimeMillis()
        val todo = AiVideoTodo(
            0, UUID.randomUUID().toString(), "", "New", buyToken, intent.productId, intent.styleId,
            intent.styleName, intent.styleFold, intent.styleImgCount, curTime, curTime, localPath
        )
        // Stored as New before one use is taken away with addAiTimes(-1); deleteTodo and
        // deleteFailedTodos give uses back.
        getDao().insertTodo(todo)
        AppPrefs.addAiTimes(-1)

        Logger2.log(TAG, "createNewTodo ${todo.uuid}")
        FirebaseEventLogger.logEvent(AnalyticsEvent.VideoProcess, "Start")

        //如果无任务则立即执行
        if (!enqueueTodo(todo, true)) {
            // Runs only when enqueueTodo claimed the free slot for this job.
            startTodoNow(todo)
        }
        return todo.uuid
    }

    private fun getBuyToken(): String {
        return AppPrefs.getOrNull(stringPreferencesKey(StringDecoder.decode("", "")))?.let { it as String } ?: ""
    }

    // A finished task opens while its download link lives
    fun canOfferDismissalDialog(todo: AiVideoTodo): Boolean =
        todo.status == "Success" && System.currentTimeMillis() - todo.startTime < DOWNLOAD_LINK_TIME

    suspend fun deleteTodo(todo: AiVideoTodo) {
        getDao().delTodo(todo.uuid)
        // Each deleted job gives back the single use taken in createNewTodo.
        AppPrefs.addAiTimes(1)
    }

    suspend fun deleteFailedTodos() {
        // E.g. at now = 40,000,000 ms the cutoff is 7,600,000 ms.
        val expiredTime = System.currentTimeMillis() - OLD_IMG_TASK_TIME
        val deleted = getDao().delFailTodos("Fail", expiredTime)
        // The DAO returns how many rows it deleted, and that many uses are given back; zero
        // changes nothing.
        if (deleted > 0) {
            AppPrefs.addAiTimes(deleted)
        }
    }

    suspend fun cleanAndLoadTodos(): List<AiVideoTodo> {
        // Failed jobs are removed first so their uses are counted back before the list is read.
        AiVideoRepository.deleteFailedTodos() //优先清理过期的失败任务

        val clearTime = System.currentTimeMillis() - DOWNLOAD_LINK_TIME
        // Expired Success jobs are deleted without giving uses back.
        getDao().delExpireTodos("Success", clearTime) //清除9小时前任务
        return getDao().getAllTodos()
    }
}
