/*
 * Builds the list of proxies to try for an address. If the address has an explicit proxy, that
 * proxy is used alone. Otherwise the list is whatever the address's ProxySelector returns for its
 * URL, with a direct connection as the fallback. hasNextRoute reads the proxy position and the
 * failed routes. Selection holds a batch of routes and a position within it.
 */
package app.connection

import java.net.Proxy

import okhttp3.Address
import net.sydalor.Call
import okhttp3.EventListener
import okhttp3.internal.connection.RouteDatabase
import okhttp3.internal.immutableListOf
import okhttp3.internal.toImmutableList

class RouteSelector(private val address: Address, private val routeDatabase: RouteDatabase, call: Call, private val eventListener: EventListener) {

    private val failedRoutes = ArrayList<Route>()
    /**
     * Index into proxies of the next proxy to try; it starts at 0.
     */
    private var nextProxyIndex: Int = 0
    private var proxies: List<Proxy> = emptyList()
    private var addresses: List<Any> = emptyList()

    class Selection(val routes: ArrayList<Route>) {
        private var nextRouteIndex = 0
        // True while nextRouteIndex is below the size of the routes list.
        operator fun hasNext() = nextRouteIndex < routes.size
    }

    init {
        val proxy = address.proxy
        proxies = if (proxy != null) {
            listOf(proxy)
        } else {
            val uri = address.url.toUri()
            // For a URI with no host, the selector is not consulted and a direct connection is
            // used.
            if (uri.host == null) {
                immutableListOf(Proxy.NO_PROXY)
            } else {
                val proxiesOrNull = address.proxySelector.select(uri)
                // A null or empty selector result also falls back to NO_PROXY, so proxies is never
                // empty.
                if (proxiesOrNull.isNullOrEmpty()) {
                    immutableListOf(Proxy.NO_PROXY)
                } else {
                    proxiesOrNull.toImmutableList()
                }
            }
        }

        nextProxyIndex = 0
    }

    // True while proxies remain to be tried or failed routes are pending.
    fun hasNextRoute() = nextProxyIndex < proxies.size || failedRoutes.isNotEmpty()
}
