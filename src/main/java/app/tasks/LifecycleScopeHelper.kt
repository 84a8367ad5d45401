package app.tasks

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

/** The coroutine scope of a screen's lifecycle: cancelled when the owner is destroyed. */
object LifecycleScopeHelper {
    @JvmStatic fun getLifecycleScope(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope
    @JvmStatic fun scopeOf(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope
}
