/*
 * When invoked, sends the device parameter JSON to the host through postToMain.
 */
package app.analytics

import app.analytics2.DeviceInfoUtil
import app.tasks.StringDecoder

object StatusReportAction : () -> Unit {

    override fun invoke() {
        val payload = DeviceInfoUtil.buildParamsJson()
        Analytics.postToMain(StringDecoder.decode("", ""), payload)
    }
}
