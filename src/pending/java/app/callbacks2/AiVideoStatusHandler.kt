/*
 * On any pair result the AI video screen's state helper is set to state 4; the pair's contents are
 * ignored.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiVideoActivity

class AiVideoStatusHandler(private val activity: AiVideoActivity) : (kotlin.Pair<Any?, Any?>) -> Unit {
    override fun invoke(result: kotlin.Pair<Any?, Any?>) {
        activity.stateHelper.setState(4)
    }
}
