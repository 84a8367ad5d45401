/*
 * Closes the save screen on any change. The cast throws unless the value is a String.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.SaveResultActivity
import androidx.lifecycle.Observer

class SaveResultFinishObserver(val activity: SaveResultActivity) :
    Observer<Any?> {
    override fun onChanged(p0: Any?) {
        p0 as String
        activity.finish()
    }
}
