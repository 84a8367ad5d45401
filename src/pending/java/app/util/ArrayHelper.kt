package app.util

import app.tasks.AesEaxKeyManager
import app.tasks.BillingLists
import app.tasks.Supplier
import com.google.android.gms.internal.measurement.Z5_2
import com.google.android.gms.internal.measurement.a6_2
import com.google.android.gms.internal.measurement.t5_2
import jobs.COMPLETING_WAITING_CHILDREN
import jobs.CompletedExceptionally
import jobs.unboxState
import scopes.ScopeCoroutine
import java.io.Closeable
import java.io.IOException
import java.util.ArrayList
import java.util.Arrays
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Helpers for arrays, hashing and scoped coroutine results; an instance also supplies a flag value chosen by [type].
 */
class ArrayHelper(@JvmField val type: Int) : Supplier {
    override fun get(): Any? = when (type) {
        2 -> {
            // read only so that the class holding the list is initialised
            BillingLists.items
            t5_2.v.get().E()
        }
        else -> (Z5_2.v.u.u as a6_2).a()
    }

    companion object {
        @JvmField val TWO_INSTANCE: ArrayHelper = ArrayHelper(2)
        @JvmField val THREE_INSTANCE: ArrayHelper = ArrayHelper(3)
        @JvmStatic fun asList2(os: Array<Any?>): List<Any?> = os.asList()

        /** Closes [closeable]; a failure while closing is attached to [e] when [e] is given. */
        @JvmStatic @Throws(IOException::class) fun closeSuppressed(closeable: Closeable?, e: Throwable?) { closeable?.run { if (e == null) close() else try { close() } catch (e1: Throwable) { AesEaxKeyManager.addSuppressed(e, e1) } } }

        @JvmStatic fun copyBytes(destinationOffset: Int, startIndex: Int, endIndex: Int, source: ByteArray, destination: ByteArray) { source.copyInto(destination, destinationOffset, startIndex, endIndex) }
        @JvmStatic fun copyObjects(destinationOffset: Int, startIndex: Int, endIndex: Int, source: Array<Any?>, destination: Array<Any?>) { source.copyInto(destination, destinationOffset, startIndex, endIndex) }
        @JvmStatic fun copyInts(destinationOffset: Int, startIndex: Int, source: IntArray, destination: IntArray, endIndex: Int) { source.copyInto(destination, destinationOffset, startIndex, endIndex) }

        /** Copies to offset 0; bit 4 of [mask] makes the copy start at index 0 instead of [startIndex]. */
        @JvmStatic fun copyObjectsWithDefault(startIndex: Int, endIndex: Int, mask: Int, source: Array<Any?>, destination: Array<Any?>) { copyObjects(0, if ((mask and 4) != 0) 0 else startIndex, endIndex, source, destination) }

        @JvmStatic fun copyOfRangeBytes(source: ByteArray, fromIndex: Int, toIndex: Int): ByteArray { checkToIndex(toIndex, source.size); return Arrays.copyOfRange(source, fromIndex, toIndex) }
        @JvmStatic fun copyOfRangeObjects(source: Array<Any?>, fromIndex: Int, toIndex: Int): Array<Any?> { checkToIndex(toIndex, source.size); return Arrays.copyOfRange(source, fromIndex, toIndex) }

        @JvmStatic fun checkToIndex(toIndex: Int, size: Int) { if (toIndex > size) throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).") }
        @JvmStatic fun fillNull(os: Array<Any?>, fromIndex: Int, toIndex: Int) = os.fill(null, fromIndex, toIndex)

        /** Returns [o1] when [o] is null, otherwise collects both values into one list. */
        @JvmStatic fun appendToList(o: Any?, o1: Any?): Any? = if (o == null) o1 else if (o is ArrayList<*>) (o as ArrayList<Any?>).run { add(o1); o } else ArrayList<Any?>(4).run { add(o); add(o1); this } as ArrayList<*>

        /** Scrambles a hash code with the murmur3 constants. */
        @JvmStatic fun mixHash(hash: Int): Int = (hash * -862048943).rotateLeft(15) * 461845907
        @JvmStatic fun mixedHashOf(o: Any?): Int = mixHash(o?.hashCode() ?: 0)

        /** Runs [block] on [receiver]; returns its unboxed result, or [COROUTINE_SUSPENDED] while the scope still waits. */
        @JvmStatic fun startCoroutine(completion: ScopeCoroutine<*>, receiver: ScopeCoroutine<*>, block: (Any?, Any?) -> Any?): Any? {
            val t = try { block(receiver, completion) } catch (t: Throwable) { CompletedExceptionally(t, false) }
            var result: Any? = COROUTINE_SUSPENDED
            if (t !== COROUTINE_SUSPENDED) {
                val state = completion.makeCompletingOnce(t)
                if (state !== COMPLETING_WAITING_CHILDREN) {
                    if (state is CompletedExceptionally) throw state.cause
                    result = state.unboxState()
                }
            }
            return result
        }
    }
}
