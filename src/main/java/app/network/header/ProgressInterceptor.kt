package app.network.header

import app.net.ProgressDispatcher
import app.net.ProgressResponseBody
import okhttp3.Interceptor
import okhttp3.Response

/** Wraps each response body so that reading it reports progress for the request's URL. */
class ProgressInterceptor(private val dispatcher: ProgressDispatcher) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val body = response.body ?: return response
        return response.newBuilder()
            .body(ProgressResponseBody(chain.request().url.toString(), body, dispatcher))
            .build()
    }
}
