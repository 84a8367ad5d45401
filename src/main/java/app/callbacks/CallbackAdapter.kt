package app.callbacks

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

// Hands an HTTP reply to a callback; kind 1: a purchase check, told whether the server accepted it.
class CallbackAdapter(val kind: Int, val target: Any) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        @Suppress("UNCHECKED_CAST")
        (target as Function1<Boolean, Unit>).invoke(false)
    }

    override fun onResponse(call: Call, response: Response) {
        val body = response.use { it.body?.string().orEmpty() }
        val accepted = response.isSuccessful &&
            runCatching { JSONObject(body).optString("status") == "200" }.getOrDefault(false)
        @Suppress("UNCHECKED_CAST")
        (target as Function1<Boolean, Unit>).invoke(accepted)
    }
}
