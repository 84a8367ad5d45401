package j9

import app.core.ResetAction
import com.google.android.ump.ConsentInformation

/** The app's consent state: the consent information of this device and what runs when the request ends. */
class ConsentManager private constructor() {
    var listener: ResetAction? = null
    var consentInformation: ConsentInformation? = null

    fun canRequestAds(): Boolean = consentInformation?.canRequestAds() == true

    companion object {
        private val instance = ConsentManager()

        @JvmStatic
        fun getInstance(): ConsentManager = instance
    }
}
