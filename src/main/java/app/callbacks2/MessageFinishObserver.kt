/*
 * Finishes the result activity when the observed value arrives; the value must be a String, or the
 * cast throws before finish runs.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity
import androidx.lifecycle.Observer

class MessageFinishObserver(private val activity: GenerateResultActivity) : Observer<Any> {
    override fun onChanged(value: Any) {
        value as String
        activity.finish()
    }
}
