/*
 * Adds two headers to every request passing through this OkHttp interceptor. One is a fresh random
 * UUID as uid, the other a token that TokenUtils derives from that UUID and the app context, sent
 * as an empty value when it is null. The request is otherwise forwarded unchanged.
 */
package app.core

import a.bd.jniutils.TokenUtils
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import java.util.UUID
import okhttp3.Interceptor
import okhttp3.Response

class TokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val um = chain.request()
        val newBuilder = um.newBuilder()
        val uuid = UUID.randomUUID().toString()
        val token = TokenUtils.requestParamsToken(MyApp.getAppContext(), uuid)
        newBuilder.addHeader("uid",uuid)
        newBuilder.addHeader("token",token ?: "")
        return chain.proceed(newBuilder.build())
    }
}
