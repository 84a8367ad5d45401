/*
 * Returns a new, empty CopyOnWriteArrayList of MessageCallback for any key; the key is not used.
 */
package repository

import java.util.concurrent.CopyOnWriteArrayList

class ConcurrentListFactory :
    kotlin.jvm.functions.Function1<String, CopyOnWriteArrayList<MessageCallback>> {
    override fun invoke(p1: String): CopyOnWriteArrayList<MessageCallback> {
        return CopyOnWriteArrayList()
    }
}
