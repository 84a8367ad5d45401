/*
 * Provides helpers for install-referrer logging, array-backed hash index lookups and a view tag
 * setter. It also acts as a value supplier whose result depends on its kind. The migration
 * callbacks return null or do nothing.
 */
package app.tasks

import android.util.Log
import android.view.View
import androidx.lifecycle.s_2
import app.collection.IndexHolder
import app.migration.MigrationCallback
import app.search.Searches
import app.source.MigrationStart
import app.target.MigrationEnd
import com.google.android.gms.internal.measurement.A5_2
import com.google.android.gms.internal.measurement.B5_2
import com.google.android.gms.internal.measurement.G6_2
import com.google.android.gms.internal.measurement.H6_2
import com.google.android.gms.internal.measurement.t5_2
import java.io.File
import java.util.ConcurrentModificationException

class ReferrerHelper : Supplier, MigrationCallback {

    companion object {

        @JvmField
        val VARIANT_0 = ReferrerHelper(0)
        @JvmField
        val VARIANT_1 = ReferrerHelper(1)
        @JvmField
        val VARIANT_2 = ReferrerHelper(2)

        @JvmStatic
        fun logVerbose(msg: String) {
            // Priority 2 is Log.VERBOSE and 5 is Log.WARN, so a message is logged only when the
            // tag is enabled at that level.
            if (Log.isLoggable("InstallReferrerClient", 2)) {
                Log.v("InstallReferrerClient", msg)
            }
        }


        @JvmStatic
        fun logWarning(msg: String) {
            if (Log.isLoggable("InstallReferrerClient", 5)) {
                Log.w("InstallReferrerClient", msg)
            }
        }


        @JvmStatic
        fun allocArrays(holder: IndexHolder, size: Int) {
            // Both arrays are replaced and their old contents dropped. The holder's size is not
            // changed.
            holder.hashes = IntArray(size)
            holder.values = arrayOfNulls<Any>(size)
        }


        @JvmStatic
        fun indexOfValue(holder: IndexHolder, value: Any?, hash: Int): Int {
            val size = holder.size
            if (size == 0) {
                return -1
            }
            val index: Int
            try {
                index = Searches.binarySearch(size, hash, holder.hashes)
            } catch (e: IndexOutOfBoundsException) {
                // Arrays that are shorter than size make the search go out of bounds, and this is
                // reported as concurrent modification.
                throw ConcurrentModificationException()
            }
            if (index < 0 || value == holder.values[index]) {
                return index
            }
            var after = index + 1
            while (after < size && holder.hashes[after] == hash) {
                if (value == holder.values[after]) {
                    return after
                }
                after++
            }
            for (before in index - 1 downTo 0) {
                if (holder.hashes[before] != hash) {
                    break
                }
                if (value == holder.values[before]) {
                    return before
                }
            }
            return after.inv()
        }

        @JvmStatic
        fun setLifecycleOwner(view: View, lifecycleOwner: s_2) {
            view.setTag(2131362833, lifecycleOwner)
        }
    }

    /**
     * Selects the branch used in provideValue.
     */
    val kind: Int

    constructor(kind: Int) {
        this.kind = kind
    }

    override fun provideValue(): Any? {
        // Kind 0 and kind 1 have their own branches, and every other kind takes the last one. Kind
        // 1 converts u0() to Int.
        return when (kind) {
            0 -> (A5_2.v.u.u as B5_2).b()
            1 -> t5_2.v.get().u0().toInt()
            else -> (G6_2.v.u.u as H6_2).a()
        }
    }

    override fun resolveFile(start: MigrationStart): File? = null

    override fun onMigrate(start: MigrationStart, end: MigrationEnd) = Unit
}
