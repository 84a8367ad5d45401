package app.analytics

import android.os.Handler
import android.os.Looper

class AnalyticsManager(executor: q9.a_2) {

    val client: A9.c_2 = executor

    val handler = Handler(Looper.getMainLooper())

    companion object {

        @JvmField
        val lazyClient: Lazy<A9.f_2<Any?>> = lazy(ClientFactory)
    }

    object ClientFactory : () -> A9.f_2<Any?> {

        override fun invoke(): A9.f_2<Any?> {
            return A9.k_2()
        }
    }
}
