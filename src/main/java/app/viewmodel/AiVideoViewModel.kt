/*
 * Holds the AI-video screen's state as LiveData and runs its loading work on viewModelScope with
 * the IO dispatcher. The catalogue loads in two steps: syncTasks passes this object as the
 * callback to ResourceDownloader, and onMessage then launches ReadVideoConfigCoroutine for
 * video_data.json. cancelRequests takes this object back out of the downloader's listeners. The
 * companion helpers take the view model as an argument; they turn catalogue JSON into ordered
 * AiVideoItem lists, wrap PurchaseManager callbacks as suspend calls, guard toasts and log
 * purchase events.
 */
package app.viewmodel

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo
import android.app.Activity
import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import toast.ToastController
import app.tasks.FirebaseEventLogger
import billing.PurchaseManager
import com.android.billingclient.api.Purchase
import data.bean.AiVideoItem
import data.bean.AnalyticsEvent
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import repository.MessageCallback
import repository.ResourceDownloader
import repository.TodoStore
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

class AiVideoViewModel(app: Application) : BaseViewModel(app), MessageCallback, TodoStore {
    val videoList = MutableLiveData<List<AiVideoItem>>()
    val errorCode = MutableLiveData<Int?>(null)
    val loading = MutableLiveData<Boolean?>(null)
    val messageEvent = MutableLiveData<Pair<Int, String?>>()

    // The names the screens read: the credit count, the loading flag and the job's answer
    val freeTimes get() = errorCode
    val event get() = loading
    val generateResult get() = messageEvent

    fun initAiVideoEvents() {
        // Passes the launch time and this view model to InitAiVideoTimesCoroutine and invokes it
        // at once; the job is cancelled along with viewModelScope.
        viewModelScope.launch(Dispatchers.IO) { InitAiVideoTimesCoroutine(System.currentTimeMillis(), this@AiVideoViewModel)() }
    }

    fun refresh(activity: Activity, any: Any?) = initAiVideoEvents()

    fun getVideoList() {
        viewModelScope.launch(Dispatchers.IO) { ReadVideoConfigCoroutine(this@AiVideoViewModel)() }
    }

    // Fetches video_data.json (type 4) into the catalogue cache; onMessage reads it when it arrives
    fun syncTasks() = ResourceDownloader.loadHeadshotJson(appContext, 4, this)

    fun cancelRequests() {
        // Removes this object from the listeners ResourceDownloader keeps under video_data.json;
        // the ?. makes this do nothing when there is no entry.
        ResourceDownloader.listeners["video_data.json"]?.remove(this)
    }

    override fun onMessage(code: Int, tag: String) {
        // Negative codes and messages about other files are ignored; only a non-negative code for
        // video_data.json reloads the list.
        if (tag == "video_data.json" && code >= 0) {
            getVideoList()
        }
    }

    override fun saveTodos(list: List<AiVideoTodo>): Boolean {
        return false
    }

    override fun saveTodo(todo: AiVideoTodo?): Boolean {
        return false
    }

    companion object {
        /**
         * Suspends the caller while PurchaseManager.consumePurchase runs; the continuation, the
         * purchase and a fresh done flag go to PurchaseCallback, so the Boolean result comes only
         * from that callback.
         */
        suspend fun acknowledgePurchase(viewModel: AiVideoViewModel, purchase: Purchase): Boolean = suspendCancellableCoroutine { cont ->
            val done = java.util.concurrent.atomic.AtomicBoolean(false)
            PurchaseManager.consumePurchase(purchase, PurchaseCallback(done, purchase, cont))
        }

        fun getAliveActivity(viewModel: AiVideoViewModel, weakRef: WeakReference<Activity>): Activity? {
            return weakRef.get()?.takeIf { !it.isDestroyed && !it.isFinishing }
        }

        fun parseVideoList(viewModel: AiVideoViewModel, json: JSONObject, result: ArrayList<AiVideoItem>) {
            val dataArray = json.optJSONArray("data") ?: return
            val orderType = json.optInt("orderType", 0)
            val foldDir = json.optString("foldDir", "")
            val len = dataArray.length()
            val priorityList = ArrayList<AiVideoItem>()

            var i = 0
            while (i < len) {
                val item = dataArray.optJSONObject(i)
                val videoItem = AiVideoItem()
                videoItem.type = 4
                videoItem.newVersion = item.optInt("newVersion", 0)
                videoItem.priority = item.optBoolean("priority", false)
                videoItem.name = item.optString("name")
                videoItem.id = item.optString("id")
                videoItem.imageCount = item.optInt("imageCount", 2)
                // An empty id falls back to the name, and with no foldUrl the url is foldDir plus
                // name plus .mp4, e.g. v/ and beach give v/beach.mp4.
                if (videoItem.id.isEmpty()) videoItem.id = videoItem.name
                videoItem.url = foldDir + item.optString("foldUrl", videoItem.name + ".mp4")

                // With a non-zero orderType an item counts as priority only if it also has a
                // non-zero newVersion; e.g. orderType 1, priority true, newVersion 0 lands among
                // the shuffled rest.
                val addPriority = if (orderType != 0 && videoItem.newVersion == 0) false else videoItem.priority
                if (addPriority) priorityList.add(videoItem) else result.add(videoItem)
                i++
            }
            // The shuffle covers everything in result, including entries it held before this call;
            // priority items are kept out of it.
            Collections.shuffle(result)
            // Priority items go to the front; order type 2 shuffles them as well
            if (priorityList.isNotEmpty()) {
                if (orderType == 2) Collections.shuffle(priorityList)
                result.addAll(0, priorityList)
            }
        }

        fun showToast(viewModel: AiVideoViewModel, activity: Activity?, resId: Int) {
            if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                ToastController.show(activity.getString(resId))
            }
        }

        /**
         * Suspends until OnPurchasesFetched, given the product id, the continuation and a fresh
         * completed flag, resumes it with an Int and a Purchase that may be null.
         */
        suspend fun queryPurchase(productId: String) = suspendCancellableCoroutine<Pair<Int, Purchase?>> { cont ->
            val completed = AtomicBoolean(false)
            PurchaseManager.queryPurchases(OnPurchasesFetched(completed, productId, cont))
        }

        fun applyProductTitle(event: AnalyticsEvent, productId: String) {
            // Only the four listed product ids get a title; any other id still logs the event,
            // with an empty title.
            val title = when (productId) {
                "ai_videos_5" -> "NormalFive"
                "ai_videos_5_pro" -> "ProFive"
                "ai_video_1" -> "NormalOne"
                "ai_video_1_pro" -> "ProOne"
                else -> ""
            }
            FirebaseEventLogger.logEvent(event, title)
        }
    }
}
