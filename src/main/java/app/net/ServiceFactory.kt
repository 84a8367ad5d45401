/*
 * Builds the Api used for network calls. It sets up an OkHttp client with no proxy, fixed timeouts
 * and no retry on connection failure. It then builds a Retrofit instance on the AppPaths base URL
 * and checks that Api is a non-generic interface before creating it. The debug flag given to the
 * constructor leaves out the common-header interceptor and the logging converter. Response
 * progress always goes through ProgressInterceptor to ProgressDispatcher.
 */
package app.net

import java.net.Proxy
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.Objects
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import app.data.AppPaths
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit

import app.api.Api
import app.converter.LoggingConverterFactory
import app.network.header.CommonHeaderInterceptor
import app.network.header.ProgressInterceptor
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient

class ServiceFactory(private val debug: Boolean) : (Boolean) -> Api {
    override fun invoke(it: Boolean): Api {
        val converterFactories = ArrayList<Converter.Factory>()
        val adapterFactories = ArrayList<CallAdapter.Factory>()
        val baseUrl = (AppPaths.baseUrl() + "/").toHttpUrl()
        require("" == baseUrl.pathSegments[baseUrl.pathSegments.size - 1]) { "baseUrl must end in /: $baseUrl" }
        val httpClient = OkHttpClient.Builder()
            .proxy(Proxy.NO_PROXY)
            .connectTimeout(120.toLong(), TimeUnit.SECONDS)
            .readTimeout(60.toLong(), TimeUnit.SECONDS)
            .writeTimeout(180.toLong(), TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .apply {
                if (!debug) {
                    addInterceptor(CommonHeaderInterceptor())
                }
                // As a network interceptor, it sees each request that goes to the network,
                // including redirects, after the application interceptors have run.
                addNetworkInterceptor(ProgressInterceptor(ProgressDispatcher()))
            }.build()

        // Retrofit delivers asynchronous callbacks on this single thread, so callbacks run one at
        // a time.
        val executor = Executors.newSingleThreadExecutor()
        Objects.requireNonNull(executor, "executor == null")

        if (!debug) {
            converterFactories.add(LoggingConverterFactory())
        }
        // Retrofit's builder puts the built-in converters first and its default call adapters last.
        val retrofit = Retrofit.Builder()
            .client(httpClient)
            .baseUrl(baseUrl)
            .callbackExecutor(executor)
            .apply { converterFactories.forEach { addConverterFactory(it) } }
            .apply { adapterFactories.forEach { addCallAdapterFactory(it) } }
            .build()

        if (!Api::class.java.isInterface) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }
        // Reject generic service interfaces, including inherited ones.
        val deque = ArrayDeque<Class<*>>(1)
        deque.add(Api::class.java)
        // This is a breadth-first walk over Api and every interface it extends. The first
        // interface with type parameters aborts creation, and the message names that interface.
        while (!deque.isEmpty()) {
            val candidate = deque.removeFirst()
            if (candidate.typeParameters.isNotEmpty()) {
                val message = StringBuilder("Type parameters are unsupported on ").append(candidate.name)
                if (candidate != Api::class.java) {
                    message.append(" which is an interface of ")
                        .append(Api::class.java.name)
                }
                throw IllegalArgumentException(message.toString())
            }
            Collections.addAll(deque,*candidate.interfaces)
        }
        // Returns a dynamic proxy that implements Api on top of the Retrofit instance built above.
        return retrofit.create(Api::class.java)
    }
}
