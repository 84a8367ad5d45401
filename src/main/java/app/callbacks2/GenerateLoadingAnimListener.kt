/*
 * Runs when the loading progress animation ends. If progress has passed 990, it opens the result
 * screen once the activity is resumed. Before the screen opens, it posts to the event bus, takes
 * one free use from the local counters, and passes the task data as intent extras. Once the next
 * screen has started, the loading activity cancels its view-model work and records itself in
 * `ActivityStack.removedActivities`.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.WardrobeResultActivity
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.core.ActivityStack
import app.data.AppPrefs
import app.tasks.LifecycleScopeHelper
import app.tasks.StringDecoder
import app.viewmodel.ImageUploadViewModel
import bus.EventBus
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class GenerateLoadingAnimListener(
    val activity: GenerateLoadingActivity,
    val animator: ObjectAnimator
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        // A missing progress animator counts as 0. The cast fails if the animated value is not an
        // Int.
        val value = (activity.progressAnimator?.animatedValue ?: 0) as Int
        // The progress animator is driven to 1000 when a result arrives, so only a run that is
        // nearly finished and not paused goes on. A null `anim` also stops it.
        if (value > 990 && !animator.isPaused) {
            activity.anim?.let { bean ->
                activity.lifecycleScope.launch {
                    // The result page is opened only once the activity is resumed
                    activity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                        // Double-checked locking creates the shared bus the first time it is
                        // needed. Any caller that finds it null takes the lock before making it.
                        if (EventBus.instance == null) {
                            synchronized(EventBus::class.java) {
                                if (EventBus.instance == null) {
                                    EventBus.instance = EventBus()
                                }
                            }
                        }
                        // The empty string is only the posted value on this channel.
                        EventBus.instance!!.channel("close_effect_result_page").postValue("")
                        val targetClass = when {
                            // A style type of 5 goes straight to the wardrobe result screen and
                            // skips both the counter decrement and `consumeBeanValue`.
                            activity.resultInfo?.styleType == 5 -> WardrobeResultActivity::class.java
                            else -> {
                                when (activity.mode) {
                                    // Mode 3 uses one counter and modes 0 and 2 use another. Any
                                    // other mode, such as 1, spends no counter.
                                    3 -> {
                                        if (!AppPrefs.hasAccess()) {
                                            val key = AppPrefs.Keys.aiCountKeyLazy.value
                                            // An unset counter reads as 2. It is lowered only
                                            // while positive, so it never goes below zero; for
                                            // example 2 becomes 1, and 0 stays 0.
                                            val count = AppPrefs.getIntOrDefault(key, 2)
                                            if (count > 0) AppPrefs.setValue(key, count - 1)
                                        }
                                    }
                                    0, 2 -> {
                                        if (!AppPrefs.hasAccess()) {
                                            val key = AppPrefs.Keys.aiVideoKeyLazy.value
                                            val count = AppPrefs.getIntOrDefault(key, 2)
                                            if (count > 0) AppPrefs.setValue(key, count - 1)
                                        }
                                    }
                                }
                                // The third argument is passed as true. When the call returns a
                                // non-null value, that value is posted on the `update_new_mark`
                                // channel.
                                AppPrefs.consumeBeanValue(activity.resultInfo, activity.mode, true)
                                    ?.let { l ->
                                        if (EventBus.instance == null) {
                                            synchronized(EventBus::class.java) {
                                                if (EventBus.instance == null) {
                                                    EventBus.instance = EventBus()
                                                }
                                            }
                                        }
                                        EventBus.instance!!.channel("update_new_mark").postValue(l)
                                    }
                                GenerateResultActivity::class.java
                            }
                        }
                        Intent(activity, targetClass).apply {
                            // Every extra key comes from `StringDecoder`. The receiving screen
                            // must read them with the same keys.
                            putExtra(StringDecoder.decode("", ""), bean.taskId)
                            putExtra(StringDecoder.decode("", ""), activity.mode)
                            putExtra(StringDecoder.decode("", ""), activity.sourcePath)
                            putExtra(StringDecoder.decode("", ""), bean.imageUrlList.toTypedArray())
                            putExtra(StringDecoder.decode("", ""), bean.index)
                            if (activity.mode == 1) {
                                // Enhance mode adds the current index to the existing index list,
                                // joined by a comma.
                                putExtra(StringDecoder.decode("", ""), activity.enhanceIndexList + "," + bean.index)
                            }
                            putExtra(StringDecoder.decode("", ""), activity.size)
                            if (activity.resultInfo != null) {
                                putExtra(StringDecoder.decode("", ""), activity.resultInfo)
                            }
                            putExtra(StringDecoder.decode("", ""), activity.resultUrl)
                        }.also { intent ->
                            activity.startActivity(intent)

                        // These steps run after `startActivity` has been called, so the loading
                        // activity is torn down only after the next screen was requested.
                        activity.vm.cancelAll(activity)
                        // The shared removal list is locked because other code may touch it at the
                        // same time.
                        synchronized(ActivityStack.removedActivities) {
                            ActivityStack.removedActivities.add(activity)
                        }
                        }
                    }
                }
            }
        }
    }
}
