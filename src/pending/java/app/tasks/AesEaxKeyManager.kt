/*
 * Groups unrelated helpers in one class whose kind field selects how its interface methods behave.
 * The companion holds stateless utilities: the Tink AES-EAX type URL, guarded suppression of one
 * throwable by another, and the row count of the last SQLite change. It also holds a stack trace
 * rendered to text, a slot where the first error wins, and a filter for non-empty strings.
 * getSettingsValue and e branch on kind, while b turns an LT key object into a key record under
 * that type URL.
 */
package app.tasks

import android.text.TextUtils

import adslisteners.ListenerHolder
import sqlite.DbConnection

import com.google.android.gms.internal.ads.D30
import com.google.android.gms.internal.ads.EY
import com.google.android.gms.internal.ads.J0_2
import com.google.android.gms.internal.ads.KU
import com.google.android.gms.internal.ads.LT
import com.google.android.gms.internal.ads.RT
import com.google.android.gms.internal.ads.SY
import com.google.android.gms.internal.ads.Ty
import com.google.android.gms.internal.ads.UY
import com.google.android.gms.internal.ads.YV
import com.google.android.gms.internal.ads.hX
import com.google.android.gms.internal.ads.lX
import com.google.android.gms.internal.ads.nA
import com.google.android.gms.internal.ads.nV
import com.google.android.gms.internal.ads.ru
import com.google.android.gms.internal.ads.sZ
import com.google.android.gms.internal.measurement.M5_2
import com.google.android.gms.internal.measurement.N5_2
import com.google.android.gms.internal.measurement.t5_2

import java.io.PrintWriter
import java.io.StringWriter
import java.security.GeneralSecurityException
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReference

class AesEaxKeyManager(@JvmField val kind: Int) :
    Supplier,
    ru,
    nV,
    nA {

    companion object {
        val TYPE_ID: String
            get() = "type.googleapis.com/google.crypto.tink.AesEaxKey"

        @JvmField
        val ZERO = AesEaxKeyManager(0)

        @JvmField
        val ONE = AesEaxKeyManager(1)

        @JvmStatic
        fun addSuppressedIfDistinct(e: Throwable, other: Throwable) {
            // Throwable.addSuppressed rejects a throwable suppressing itself, so the identity
            // check skips that case instead of raising IllegalArgumentException.
            if (e !== other) {
                e.addSuppressed(other)
            }
        }

        @JvmStatic
        fun changedRowCount(connection: DbConnection): Int {
            // changes() reports the rows modified by the most recent statement on this connection,
            // so it must run right after that statement. use closes the prepared statement even
            // when stepping throws.
            val count = connection.prepare("SELECT changes()").use {
                it.step()
                it.getLong(0)
            }
            return count.toInt()
        }

        @JvmStatic
        fun stackTraceString(e: Throwable): String {
            val writer = StringWriter()
            val printWriter = PrintWriter(writer)
            e.printStackTrace(printWriter)
            // Flushing pushes the PrintWriter's buffered text into the StringWriter before the
            // text is read.
            printWriter.flush()
            return writer.toString()
        }

        // Stores the error unless another one is already stored.
        @JvmStatic
        fun setFirstError(reference: AtomicReference<Any?>, e: RuntimeException) {
            do {
                // compareAndSet succeeds only while the slot is null, so a later error never
                // replaces one already stored.
                if (reference.compareAndSet(null, e)) {
                    return
                }
            } while (reference.get() == null || reference.get() == null)
        }

        @JvmStatic
        fun addIfNotEmpty(list: ArrayList<String?>, source: J0_2) {
            val s = source.g() as String?
            if (!TextUtils.isEmpty(s)) {
                // Null and empty strings are both rejected by TextUtils.isEmpty, so neither is
                // ever added.
                list.add(s)
            }
        }
    }

    override fun getSettingsValue(): Any {
        // Kind 0 reads its value through t5_2, and every other kind reads it through M5_2's nested
        // holder.
        return when (kind) {
            0 -> {
                Flags.all
                t5_2.v.get().Q()
            }
            else -> {
                Flags.all
                (M5_2.v.u.u as N5_2).h()
            }
        }
    }

    @Throws(GeneralSecurityException::class)
    override fun b(ty: Ty): YV {
        val lt = ty as LT
        val keyFormat: sZ = hX.C()
        val params: RT = lt.w
        val paramsFormat: sZ = lX.C()
        val tagSize = params.b
        paramsFormat.k()
        lX.E(paramsFormat.v as lX, tagSize)
        val key = paramsFormat.i() as lX
        keyFormat.k()
        hX.H(keyFormat.v as hX, key)
        val keyValue = (lt.x.u as EY).b()
        val value: SY = UY.E(keyValue, 0, keyValue.size)
        keyFormat.k()
        hX.I(keyFormat.v as hX, value)
        return YV.a(TYPE_ID,
            (keyFormat.i() as hX).b(),
            2,
            KU.b(lt.w.c),
            lt.z)
    }

    override fun e(d: Any?) {
        // Only kind 4 acts on the argument. Other kinds just cast it, which throws when it is not
        // a D30.
        when (kind) {
            4 -> (d as ListenerHolder.Listener).notifyEvent()
            6 -> d as D30
            else -> d as D30
        }
    }
}
