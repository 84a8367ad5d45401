package app.attribution

import android.content.Context
import com.facebook.internal.Utility
import org.json.JSONObject

// The Meta SDK's extended device info ("extinfo").
object ExtInfoUtils {
    fun populateExtInfo(params: JSONObject, context: Context) = Utility.setAppEventExtendedDeviceInfoParameters(params, context)
}
