package app.analytics2

import android.content.Context
import app.tasks.ReferrerUtils
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

/**
 * Install referrer check when one was stored before: a changed referrer is saved again,
 * the stored one is recorded with [repository]. [appName] names the app the referrer is for.
 */
class InitCallback(
    val referrerClient: InstallReferrerClient,
    val repository: ConfigRepository,
    val appName: String,
    val context: Context
) : InstallReferrerStateListener {

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        Thread {
            try {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    val referrer = referrerClient.installReferrer.installReferrer ?: ""
                    if (referrer.isNotEmpty() && referrer != ReferrerManager.installReferrer) {
                        ReferrerManager.saveInstallReferrer(context, referrer)
                    } else {
                        repository.record(ReferrerUtils.toCode(ReferrerManager.installReferrer), ReferrerManager.installReferrer, false)
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            } finally {
                referrerClient.endConnection()
            }
        }.start()
    }

    override fun onInstallReferrerServiceDisconnected() {}
}
