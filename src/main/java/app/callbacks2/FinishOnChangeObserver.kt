/*
 * Finishes the wardrobe result activity on every emitted value, whatever the value is.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.WardrobeResultActivity
import androidx.lifecycle.Observer

class FinishOnChangeObserver(val activity: WardrobeResultActivity) : Observer<Any> {
    override fun onChanged(value: Any) {
                activity.finish()
            }
}
