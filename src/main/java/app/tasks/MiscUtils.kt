/*
 * Collects static helpers: building a list of bind placeholders, releasing pooled views, reading a
 * size-capped file into a UTF-8 string, copying a stream into a file, rounding floats while
 * rejecting NaN, and running a coroutine block on the calling thread. None of these helpers share
 * state, so they can be called in any order. The class also exposes three shared instances that
 * differ only in their integer kind.
 */
package app.tasks

import android.util.Log
import android.view.View
import androidx.core.view.allViews
import androidx.customview.poolingcontainer.callPoolingContainerOnRelease
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.EmptyCoroutineContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class MiscUtils {

    companion object {

        @JvmField
        val VARIANT_0 = MiscUtils(0)
        @JvmField
        val VARIANT_1 = MiscUtils(1)
        @JvmField
        val VARIANT_2 = MiscUtils(2)

        @JvmStatic
        fun appendPlaceholders(count: Int, builder: StringBuilder) {
            // Adds count question marks with commas only between them, so 3 gives "?,?,?". A count
            // of zero or less appends nothing, and existing builder content is kept.
            for (i in 0 until count) {
                builder.append("?")
                if (i < count - 1) {
                    builder.append(",")
                }
            }
        }


        @JvmStatic
        fun clearViewCallbacks(view: View) {
            // Walks the view itself and all of its descendants
            view.callPoolingContainerOnRelease()
        }


        @JvmStatic
        fun getViewModelScope(viewModel: ViewModel): CoroutineScope {
            return viewModel.viewModelScope
        }

        @JvmStatic
        fun readFileToString(file: File): String? {
            val buffer = ByteArray(4096)
            val output = ByteArrayOutputStream(4096)
            var result: String? = null
            var input: FileInputStream? = null
            try {
                input = FileInputStream(file)
                while (true) {
                    val read = input.read(buffer)
                    if (read == -1) {
                        // The result is only set at end of stream, so a read error part way
                        // through leaves it null.
                        result = output.toString("utf-8")
                        break
                    }
                    output.write(buffer, 0, read)
                    // The cap is checked after each chunk is written, so a file of exactly
                    // 1,024,000 bytes passes and anything larger fails. The early return still
                    // runs the finally block, which closes both streams.
                    if (output.size() > 1024000) {
                        Log.e("IoUtils", "File too large, maybe not a string. " + file.absolutePath)
                        return null
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                if (input != null) {
                    try {
                        input.close()
                    } catch (e: IOException) {
                    }
                }
                try {
                    output.close()
                } catch (e: IOException) {
                }
            }
            return result
        }

        @JvmStatic
        fun roundFloat(f: Float): Int {
            // Math.round gives 0 for NaN, so NaN is rejected here instead. Other values round half
            // up: 2.5f gives 3 and -2.5f gives -2.
            if (f.isNaN()) {
                throw java.lang.IllegalArgumentException("Cannot round NaN value.")
            }
            return Math.round(f)
        }


        @JvmStatic
        fun runBlockingSafely(block: suspend CoroutineScope.() -> Unit) {
            // Clearing the interrupt status keeps a leftover interrupt from being seen by
            // runBlocking. That pending interrupt is lost.
            Thread.interrupted()
            runBlocking(EmptyCoroutineContext, block)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun writeStreamToFile(file: File, input: InputStream?): Boolean {
            // A null stream returns false before the target file is created or truncated.
            if (input == null) {
                return false
            }
            var output: OutputStream? = null
            try {
                output = FileOutputStream(file)
                val buffer = ByteArray(4096)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) {
                        break
                    }
                    output.write(buffer, 0, read)
                }
            } catch (e: Throwable) {
                if (output != null) {
                    try {
                        output.close()
                    } catch (e1: IOException) {
                    }
                }
                throw e
            }
            try {
                // Output is non-null here, because a failing FileOutputStream constructor would
                // have gone through the catch. Close errors on this path are ignored.
                output!!.close()
            } catch (e: IOException) {
            }
            return true
        }
    }

    val kind: Int

    constructor(kind: Int) {
        this.kind = kind
    }

}
