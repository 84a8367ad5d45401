/*
 * Sends a redeem code, with the device id, app name and package name, to the code-verify endpoint
 * and maps the JSON reply or the failure onto a UiState. The post and the parsing run under a
 * 60-second timeout. A timeout or an unknown host gives Empty, a null parse gives Loading, and any
 * other caught exception falls through to Success.
 */
package repository

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import app.consent.StreamUtils
import app.core.App
import app.data.AppPaths
import app.media.Logger2
import app.net.ServiceRegistry
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import repository.UiState

suspend fun verifyCode(code: String): UiState {
    try {
        val params = JSONObject()
        params.put("android_id", App.getAndroidId())
        params.put("app", "PixMe")
        params.put("pkg", MyApp.getContext().getPackageName())
        params.put("code", code)
        Logger2.logPriority(
            "RedeemRepository",
            "redeemCode: url=${AppPaths.baseUrl() + "/common/code/verify/v2/"} params=$params",
            3
        )
        val json = withTimeout(60_000) {
            val url = AppPaths.baseUrl() + "/common/code/verify/v2/"
            val resp = ServiceRegistry.getApi(false).post(url, params)
            StreamUtils.parseJson(resp)
        }
        if (json == null) { Logger2.logPriority("RedeemRepository", "redeemCode: convert null", 3); return UiState.Loading.INSTANCE }
        val status = json.opt("status")?.toString() ?: ""
        val data = json.optJSONObject("data")
        // A missing data object or is_super field counts as 0, so only an explicit is_super of 1
        // qualifies.
        val isSuper = data?.optInt("is_super", 0) ?: 0
        Logger2.logPriority("RedeemRepository", "redeemCode: status=$status isSuper=$isSuper msg=${json.optString("message")}", 3)
        // For example, status "200" with is_super 1 gives Failure, while status "200" with
        // is_super 0, or any other status, gives Loading.
        return if (status == "200" && isSuper == 1)
            UiState.Failure.INSTANCE
        else
            UiState.Loading.INSTANCE
    } catch (t: TimeoutCancellationException) {
        Logger2.logPriority("RedeemRepository", "redeemCode: timeout(60s)", 3)
        return UiState.Empty.INSTANCE
    } catch (e: CancellationException) {
        // TimeoutCancellationException is a subclass, so it is caught first. Other cancellations
        // are rethrown so the generic Exception branch does not swallow them.
        throw e
    } catch (t: SocketTimeoutException) {
        return UiState.Empty.INSTANCE
    } catch (t: UnknownHostException) {
        return UiState.Empty.INSTANCE
    } catch (t: Exception) {
        t.printStackTrace()
    }
    // Reached only after a non-cancellation exception has been caught and printed.
    return UiState.Success.INSTANCE
}
