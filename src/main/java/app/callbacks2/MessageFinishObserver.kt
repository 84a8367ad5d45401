package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity
import androidx.lifecycle.Observer

internal class MessageFinishObserver(private val activity: GenerateResultActivity) : Observer<Any> {
    override fun onChanged(value: Any) {
        value as String
        with(GenerateResultActivity.REQUEST_CODE) {
            activity.finish()
        }
    }
}
