package R4

import F5.ConsentLog
import android.content.Context
import com.google.android.ump.ConsentInformation
import j9.ConsentManager

/** The consent information is up to date: log its status and end the request. */
class ConsentInitTask(val consentManager: ConsentManager, val context: Context) :
    ConsentInformation.OnConsentInfoUpdateSuccessListener {
    override fun onConsentInfoUpdateSuccess() {
        val info = consentManager.consentInformation
        ConsentLog.getInstance().log("consent status = ${info?.consentStatus}, can request ads = ${consentManager.canRequestAds()}")
        consentManager.listener?.onComplete()
    }
}
