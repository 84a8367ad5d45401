package app.viewmodel

import billing.PurchaseManager
import app.data.AppPrefs
import kotlinx.coroutines.delay
import repository.AiVideoRepository

@Suppress("PropertyName")
internal class InitAiVideoTimesCoroutine(
    private val `$t0`: Long,
    private val `$this`: AiVideoViewModel,
) {
    suspend operator fun invoke() {
        val ld = `$this`.errorCode
        AiVideoRepository.deleteFailedTodos()
        var maxTimes = AppPrefs.getAiVideoTimes()
        if (maxTimes > 0) {
            ld.postValue(maxTimes)
            return
        }
        val pair = AiVideoViewModel.queryPurchase("")
        val result = pair.second
        if (result == null) {
            ld.postValue(0)
            return
        }
        var storeVerify = false
        // verify the purchase up to three times, waiting a second after each failure
        var retry = 3
        // retry-- > 0 tests before decrementing, so the body runs with 3, 2 and 1: three attempts.
        while (retry-- > 0) {
            if (AiVideoViewModel.acknowledgePurchase(`$this`, result)) {
                AppPrefs.addPurchaseTimes(result)
                maxTimes = AppPrefs.getAiVideoTimes()
                storeVerify = true
                break
            }
            delay(1000L)
        }
        if (!storeVerify) {
            PurchaseManager.addPendingToken(result.products[0])
        }
        ld.postValue(maxTimes)
    }
}
