/*
 * Serves several callback interfaces from one object; get() switches on kind, and the other
 * members treat target as the type each one needs. accept() serializes target into a Parcel and
 * sends it as a one-way binder transaction. d() and g() copy values into LA state under its locks,
 * but only while the Eb.B5 flag reads true. b() forwards to target as FK.
 */
package app.ads.binder

import android.content.Context
import android.os.Parcel
import com.google.android.gms.internal.ads.CS
import com.google.android.gms.internal.ads.Eb
import com.google.android.gms.internal.ads.FK
import com.google.android.gms.internal.ads.Ji
import com.google.android.gms.internal.ads.LA
import com.google.android.gms.internal.ads.N20
import com.google.android.gms.internal.ads.QK
import com.google.android.gms.internal.ads.Ts
import com.google.android.gms.internal.ads.WK
import com.google.android.gms.internal.ads.nA
import com.google.android.gms.internal.ads.p30
import com.google.android.gms.internal.ads.pK
import com.google.android.gms.internal.ads.qK
import com.google.android.gms.internal.ads.xq
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 多用途回调，[kind] 决定 [get] 的返回值
 */
class AdapterCallback(
    val kind: Int,
    val target: Any
) : y4.b_2,CS,qK,nA,j5.i_2,B7.b_2{

    /**
     * Builds kind 1 with a new AtomicBoolean holding flag as the target.
     */
    constructor(flag:Boolean) : this(1,AtomicBoolean(flag))

    override fun accept(client: Any?, completion: Any?) {
        val dtl = client as m5.d_2
        val sink = completion as I5.j_2
        val options = m5.c_2.i
        val wtl = dtl.w() as m5.a_2
        val input = target as k5.q_2?

        val request = Parcel.obtain()
        request.writeInterfaceToken(wtl.v)

        val wasReserved = w5.c_2.a
        // A leading 0 marks a null input. A leading 1 is followed by the input's own parcel data,
        // the usual layout for a nullable Parcelable.
        if (input == null) {
            request.writeInt(0)
        } else {
            request.writeInt(1)
            input.writeToParcel(request, 0)
        }

        val remote = wtl.u
        // Flag 1 makes the call one-way with no reply parcel. The finally block recycles the
        // request even if transact throws, and in that case sink.b(null) is never reached.
        try {
            remote.transact(1, request, null, 1)
        } finally {
            request.recycle()
        }
        sink.b(null)
    }

    override fun b(negC: pK): Ts = (target as FK).b(negC)

    override fun d(param: Any?) {
        val info = param as WK
        val flag = Eb.B5
        if (O4.q_2.d.c.a(flag) as Boolean) {
            val state = (target as LA).e
            val intValue = (info.b.v as QK).f
            // b and c are guarded by different locks, g and h, so each write takes its own lock.
            synchronized(state.g) {
                state.b = intValue
            }

            val state2 = (target as LA).e
            val longValue = (info.b.v as QK).g
            synchronized(state2.h) {
                state2.c = longValue
            }
        }
    }

    override fun e(value: Any?) {
        val versionInfo = value as Ji
        val code = N20.V

        val state = (target as p30).n
        versionInfo.i()
    }

    override fun g(e: Throwable) {
        val flag = Eb.B5
        if (O4.q_2.d.c.a(flag) as Boolean) {
            // A null message returns early. Otherwise the message must fully match LA.h, and
            // capture group 1 is parsed as an int into state.b.
            val matcher = LA.h.matcher(e.message ?: return)
            if (matcher.matches()) {
                val group = matcher.group(1)
                val state = (target as LA).e
                val negCap = Integer.parseInt(group)
                synchronized(state.g) {
                    state.b = negCap
                }
            }
        }
    }

    /**
     * kind 0 yields the package name of the Context supplied by target; every other kind builds
     * its value from target's u field used as a Context.
     */
    override fun get(): Any = when(kind){
        0 -> {
            // A null package name raises NullPointerException instead of returning null.
            val packageName = ((target as F9.a_2).get() as Context).packageName
                ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            packageName
        }
        else -> {
            val context = (target as B7.c_2).u as Context
            U0.e_2.a(xq(y7.r_2.u), S0.e_2(1, context))
        }
    }
}
