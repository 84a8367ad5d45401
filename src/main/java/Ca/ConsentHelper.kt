package Ca

import F5.ConsentLog
import android.content.Context
import app.core.AppFlags
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError

/** The consent request failed: log why and go on as if it had ended. */
class ConsentHelper(val context: Context) : ConsentInformation.OnConsentInfoUpdateFailureListener {
    override fun onConsentInfoUpdateFailure(formError: FormError) {
        ConsentLog.getInstance().log("consent update failed: ${formError.errorCode} ${formError.message}")
        AppFlags.resetter.onComplete()
    }
}
