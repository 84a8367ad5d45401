/*
 * Receives the Play Install Referrer setup result. On an OK response it reads the referrer string
 * on the IO dispatcher and hands it to ReferrerManager.saveInstallReferrer. It then ends the
 * client connection on the main thread, whatever the response was.
 */
package app.analytics2

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InstallReferrerListener(
    val referrerClient: InstallReferrerClient,
    val context: Context
) : InstallReferrerStateListener {

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        val job = SupervisorJob()
        // A fresh scope is created per callback on the main dispatcher, and only the read and save
        // hop to IO.
        val scope = CoroutineScope(job + Dispatchers.Main)
        val app = referrerClient
        val ctx = context

        scope.launch {
            if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                withContext(Dispatchers.IO) {
                    try {
                        // A null referrer is passed on as empty. Read or save errors are printed
                        // and skipped, so endConnection still runs.
                        val referrer = app.installReferrer.installReferrer ?: ""
                        ReferrerManager.saveInstallReferrer(ctx, referrer)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
            app.endConnection()
        }
    }

    override fun onInstallReferrerServiceDisconnected() {

    }
}
