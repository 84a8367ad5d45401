package app.billing.ui

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import kotlinx.coroutines.CoroutineScope
import repository.UiState
import repository.verifyCode
import toast.ToastController
import kotlin.coroutines.Continuation

/**
 * Sends the code to the server and shows its answer. verifyCode answers Failure when the server
 * accepts the code, Loading when it refuses it, Empty when it can't be reached.
 */
class SubmitRedeemCodeCoroutine(
    private val code: String,
    private val dialog: RedeemCodeDialog,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val state = verifyCode(code)
        dialog.setLoading(false)
        when (state) {
            is UiState.Failure -> {
                ToastController.showTextRes(R.string.redeem_success)
                dialog.onSuccess?.invoke()
                dialog.dismissAllowingStateLoss()
            }
            is UiState.Loading -> dialog.showRefused()
            is UiState.Empty -> ToastController.showTextRes(R.string.check_your_internet)
            else -> ToastController.showTextRes(R.string.pixme_something_went_wrong)
        }
    }
}
