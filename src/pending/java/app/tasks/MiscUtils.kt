package app.tasks

import android.util.Log
import android.view.View
import androidx.core.view.allViews
import androidx.lifecycle.V_2
import androidx.lifecycle.c_2
import app.async.JobScope
import app.async.ScopeJob
import app.blocking.BlockingCall
import app.context.EmptyContext
import app.context.TaskContext
import app.dispatch.MainDispatch
import app.filter.MergedFilter
import app.functions.BinaryFunction
import app.pooling.PoolingListenerHolder
import app.runner.BlockingRunner
import com.google.android.gms.internal.measurement.A5_2
import com.google.android.gms.internal.measurement.B5_2
import com.google.android.gms.internal.measurement.D6_2
import com.google.android.gms.internal.measurement.E6_2
import com.google.android.gms.internal.measurement.t5_2
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class MiscUtils : Supplier {

    companion object {

        @JvmField
        val VARIANT_0 = MiscUtils(0)
        @JvmField
        val VARIANT_1 = MiscUtils(1)
        @JvmField
        val VARIANT_2 = MiscUtils(2)

        @JvmStatic
        fun appendPlaceholders(count: Int, builder: StringBuilder) {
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
            for (child in view.allViews) {
                var callbackHolder = child.getTag(2131362503) as PoolingListenerHolder?
                if (callbackHolder == null) {
                    callbackHolder = PoolingListenerHolder()
                    child.setTag(2131362503, callbackHolder)
                }
                val callbackList = callbackHolder.listeners
                for (i in callbackList.lastIndex downTo 0) {
                    callbackList[i].onRelease()
                }
            }
        }


        @JvmStatic
        fun getViewModelScope(viewModel: V_2): JobScope {
            val tags = viewModel.u
            val existing: Any? = if (tags == null) {
                null
            } else {
                synchronized(tags) {
                    viewModel.u.get("androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY")
                }
            }
            val existingScope = existing as JobScope?
            if (existingScope != null) {
                return existingScope
            }
            val job: ScopeJob = PurchaseCallback.newJob()
            val context: TaskContext = TaskContext.Defaults.Impl.plus(job, MainDispatch.dispatcher.immediate())
            return viewModel.h("androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY", c_2(context))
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
                        result = output.toString("utf-8")
                        break
                    }
                    output.write(buffer, 0, read)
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
        fun mergeByNames(filter: MergedFilter?, names: Array<String>?, allFilters: Map<String, MergedFilter>): MergedFilter? {
            if (filter == null) {
                if (names == null) {
                    return null
                }
                if (names.size == 1) {
                    return allFilters[names[0]]
                }
                if (names.size > 1) {
                    val combinedFilter = MergedFilter()
                    for (name in names) {
                        combinedFilter.merge(allFilters[name])
                    }
                    return combinedFilter
                }
            } else {
                if (names != null && names.size == 1) {
                    filter.merge(allFilters[names[0]])
                } else if (names != null && names.size > 1) {
                    for (name in names) {
                        filter.merge(allFilters[name])
                    }
                }
            }
            return filter
        }

        @JvmStatic
        fun roundFloat(f: Float): Int {
            if (f.isNaN()) {
                throw java.lang.IllegalArgumentException("Cannot round NaN value.")
            }
            return Math.round(f)
        }


        @JvmStatic
        fun runBlockingSafely(block: BinaryFunction) {
            Thread.interrupted()
            val call = BlockingCall(block, null)
            BlockingRunner.run(EmptyContext.INSTANCE, call)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun writeStreamToFile(file: File, input: InputStream?): Boolean {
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

    override fun provideValue(): Any? {
        when (kind) {
            0 -> {
                return (A5_2.v.u.u as B5_2).a()
            }
            1 -> {
                return t5_2.v.get().l0()
            }
            else -> {
                return (D6_2.v.u.u as E6_2).b()
            }
        }
    }

}
