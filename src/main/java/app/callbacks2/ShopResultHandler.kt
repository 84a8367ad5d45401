package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiVideoShopActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity
import app.tasks.FirebaseEventLogger
import app.ui.BaseBindingActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo
import app.ui.binding.AiVideoShopBinding
import app.viewmodel.AiVideoShopViewModel
import app.viewmodel.ImageUploadViewModel
import data.bean.AnalyticsEvent
import java.util.ArrayList

class ShopResultHandler(val target: BaseBindingActivity<*, *>, val kind: Int) :
    (Any?) -> Unit {
    override fun invoke(p0: Any?) {
        when (kind) {
            0 -> {
                val activity = target as AiVideoShopActivity
                val list = p0 as List<*>
                // The items are copied into a new list before being handed to the adapter.
                val adapterList = ArrayList<Any?>().apply { addAll(list) }
                @Suppress("UNCHECKED_CAST") activity.adapter.submitList(adapterList as List<AiVideoTodo>)
                (activity.vb as AiVideoShopBinding).emptyView.visibility =
                    if (list.isEmpty()) 0 else 8
                val vm = activity.vm
                val wasCounting = vm.isCountingDown
                vm.isCountingDown = false
                // The flag is set before the timer starts, so a later list delivery does not
                // restart the countdown.
                if (!vm.isPaused) {
                    vm.isPaused = true
                    vm.countDownTimer.start()
                }
            }
            else -> {
                val activity = target as GenerateLoadingActivity
                val pair = p0 as Pair<*, *>
                // The first value is the success flag and the second is the result URL. Either
                // cast throws if the types differ.
                if (pair.first as Boolean) {
                    activity.resultUrl = pair.second as String
                    activity.vm
                    val mode = activity.mode
                    val elapsed = System.currentTimeMillis() - activity.startTime
                    val event = when (mode) {
                        0 -> AnalyticsEvent.GenerateLoadTime
                        1 -> AnalyticsEvent.EnhanceLoadTime
                        else -> null
                    }
                    // Log the loading time in 10-second buckets
                    if (event != null) {
                        val seconds = elapsed / 1000.0f
                        // The ranges overlap at their edges, and the first match wins. So exactly
                        // 20 s falls in the 10–20 bucket, while 25 s falls in 20–30.
                        if (seconds < 10.0f) {
                            FirebaseEventLogger.log(event, "")
                        } else if (10.0f <= seconds && seconds <= 20.0f) {
                            FirebaseEventLogger.log(event, "")
                        } else if (20.0f <= seconds && seconds <= 30.0f) {
                            FirebaseEventLogger.log(event, "")
                        } else if (30.0f <= seconds && seconds <= 40.0f) {
                            FirebaseEventLogger.log(event, "")
                        } else if (40.0f <= seconds && seconds <= 50.0f) {
                            FirebaseEventLogger.log(event, "")
                        } else if (50.0f <= seconds && seconds <= 60.0f) {
                            FirebaseEventLogger.log(event, "")
                        } else if (seconds > 60.0f) {
                            FirebaseEventLogger.log(event, "")
                        }
                    }
                    // `isResultPending` is cleared and the message observers are removed, so
                    // nothing else acts on this request.
                    activity.vm.messageLiveData.removeObservers(activity)
                    activity.isResultPending = false
                    activity.progressAnimator?.apply {
                        // The animation starts from its current value, defaulting to 0, and ends
                        // at 1000 over 1.5 s. This lets the end listener see a value above 990.
                        setIntValues((animatedValue ?: 0) as Int, 1000)
                    }
                    activity.progressAnimator?.duration = 1500L
                    activity.progressAnimator?.start()
                    activity.animationStarted = true
                } else {
                    // An unsuccessful pair goes to the activity's own failure handling.
                    activity.handleGenerateFailure()
                }
            }
        }
    }
}
