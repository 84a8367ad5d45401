package app.tasks

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

object LifecycleBinder {
    /** Lets the observer follow the owner's lifecycle (a banner follows its fragment's view). */
    fun bind(observer: LifecycleObserver, owner: LifecycleOwner) {
        owner.lifecycle.addObserver(observer)
    }
}
