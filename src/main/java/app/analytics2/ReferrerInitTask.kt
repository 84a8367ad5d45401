/*
 * Runs as a plain function that takes the meta referrer from ProviderLookup and persists it. When
 * ReferrerUtils accepts that referrer, it fixes the referrer type at 3 in memory and in
 * preferences. It ends by pushing the current install and meta referrers into DeviceInfoUtil's
 * parameter map.
 */
package app.analytics2

import android.content.Context
import app.tasks.ReferrerUtils
import app.tasks.StringDecoder

class ReferrerInitTask(val context: Context) : () -> Unit {
    override fun invoke() {
        val provider = ProviderLookup()
        StringDecoder.decode("", "")
        var metaReferrer = provider.lookupValue(context, ReferrerManager.gpReferrer)
        // Null lookups become empty, so the saved preference and the isValid check never see null.
        if (metaReferrer == null) metaReferrer = ""
        ReferrerManager.metaReferrer = metaReferrer
        StringDecoder.decode("", "")
        val meta = ReferrerManager.metaReferrer
        val editor = ReferrerManager.getPrefsEditor(context)
        editor.putString(StringDecoder.decode("", ""), meta)
            .apply()
        if (ReferrerUtils.isValid(ReferrerManager.metaReferrer)) {
            // Type 3 set here stops ReferrerManager.saveInstallReferrer from replacing the type
            // later.
            ReferrerManager.configRepository.record(
                3,
                ReferrerManager.metaReferrer,
                true
            )
            StringDecoder.decode("", "")
            ReferrerManager.referrerType = 3
            val editor2 = ReferrerManager.getPrefsEditor(context)
            editor2.putInt(StringDecoder.decode("", ""), 3)
                .apply()
        }

        DeviceInfoUtil.setReferrer(
            ReferrerManager.installReferrer,
            ReferrerManager.metaReferrer
        )
    }
}
