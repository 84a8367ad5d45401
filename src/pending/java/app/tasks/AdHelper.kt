/*
 * Implements several unrelated callback and driver interfaces in one class that holds a single
 * `state` object. Each constructor fills `state` with a different kind of value. Each interface
 * method casts `state` to the type it expects. Only the methods that match the constructor used
 * can work; any other cast fails with ClassCastException. The four-argument constructor builds a
 * dependency graph from module fields and stores the final provider.
 */
package app.tasks

import android.content.Context
import android.content.Intent
import android.os.ResultReceiver
import app.adsclient.AdsLog
import app.adsclient.IndexedFactory
import app.adsflags.FlagRegistry
import app.adsruntime.AdsRuntime
import app.common.Checks
import app.connection.DatabaseConnection
import app.driver.SqlConnection
import app.driver.SqlDriver
import app.result.ActivityResultData
import app.result.ResultCallback
import app.sqlite.OpenHelper
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.internal.ads.At
import com.google.android.gms.internal.ads.CS
import com.google.android.gms.internal.ads.D_2
import com.google.android.gms.internal.ads.Dt
import com.google.android.gms.internal.ads.Eb
import com.google.android.gms.internal.ads.Ji
import com.google.android.gms.internal.ads.Kr
import com.google.android.gms.internal.ads.Lo
import com.google.android.gms.internal.ads.Lr
import com.google.android.gms.internal.ads.Mr
import com.google.android.gms.internal.ads.Nr
import com.google.android.gms.internal.ads.Pw
import com.google.android.gms.internal.ads.Ru
import com.google.android.gms.internal.ads.S5_2
import com.google.android.gms.internal.ads.Vm
import com.google.android.gms.internal.ads.Wt
import com.google.android.gms.internal.ads.Yo
import com.google.android.gms.internal.ads.bg
import com.google.android.gms.internal.ads.dt
import com.google.android.gms.internal.ads.fl
import com.google.android.gms.internal.ads.h20
import com.google.android.gms.internal.ads.jq
import com.google.android.gms.internal.ads.jr
import com.google.android.gms.internal.ads.nA
import com.google.android.gms.internal.ads.o20
import com.google.android.gms.internal.ads.p30
import com.google.android.gms.internal.ads.ps
import com.google.android.gms.internal.ads.qo
import com.google.android.gms.internal.ads.wo
import com.google.android.gms.internal.play_billing.t_2
import java.util.Collections

class AdHelper : ResultCallback, D_2, fl, CS, nA, SqlDriver {

    /**
     * Set once by whichever constructor ran. Its runtime type decides which overrides are usable.
     */
    val state: Any?

    constructor(context: Context) {
        Checks.checkNotNull(context)
        // The application context is stored, not the context that was passed in.
        val applicationContext = context.applicationContext
        Checks.checkNotNull(applicationContext)
        state = applicationContext
    }

    /**
     * Builds four o20 objects, each from two lists of module fields, and feeds them together with
     * the source-based factories into ps. That result, jq and IndexedFactory are then combined
     * into the stored value.
     */
    constructor(component: qo, module: wo, source: Lo, settings: S5_2) {
        val nrFactory = Nr(0, source)
        val krFactory = Kr(0, source)
        // The first and fourth o20 objects get the shared immutable empty list as their first
        // argument.
        val emptyFirst = Collections.EMPTY_LIST
        val firstCollection = ArrayList<Any?>(2)
        firstCollection.add(module.N)
        firstCollection.add(module.O)
        val firstSet = o20(emptyFirst, firstCollection)
        val firstProvider = h20.c(Yo(firstSet, 1))
        val secondIndividual = ArrayList<Any?>(4)
        val secondCollection = ArrayList<Any?>(4)
        secondIndividual.add(module.f0)
        secondCollection.add(module.g0)
        secondIndividual.add(module.h0)
        secondIndividual.add(module.i0)
        secondCollection.add(module.s0)
        secondCollection.add(module.t0)
        secondCollection.add(module.u0)
        secondIndividual.add(module.j0)
        // The interleaved adds leave secondIndividual as f0, h0, i0, j0 and secondCollection as
        // g0, s0, t0, u0. Only each list's own order matters.
        val secondSet = o20(secondIndividual, secondCollection)
        val secondProvider = h20.c(At(0, secondSet))
        val lrFactory = Lr(0, source)
        val mrFactory = Mr(0, source)
        // The same krFactory instance is passed both here and to ps.
        val dtFactory = dt(krFactory, lrFactory, module.H, mrFactory, module.o)
        val wtProvider = h20.c(Wt.v)
        val thirdIndividual = ArrayList<Any?>(1)
        val thirdCollection = ArrayList<Any?>(1)
        thirdCollection.add(module.w0)
        thirdIndividual.add(module.x0)
        val thirdSet = o20(thirdIndividual, thirdCollection)
        val dtFactory2 = Dt(0, thirdSet)
        val emptyFourth = Collections.EMPTY_LIST
        val fourthCollection = ArrayList<Any?>(1)
        fourthCollection.add(module.c0)
        val fourthSet = o20(emptyFourth, fourthCollection)
        val ruProvider = h20.c(Ru(fourthSet, 0))
        val psFactory = ps(
            nrFactory, krFactory, firstProvider, secondProvider, module.v0,
            dtFactory, wtProvider, dtFactory2, ruProvider
        )
        val jqFactory = jq(1, settings)
        val indexedFactory = IndexedFactory(3, settings)
        state = h20.c(jr(psFactory, jqFactory, indexedFactory, component.d))
    }

    /**
     * Used for callers of a, d, e, h and onResult, which cast `state` to bg, Pw, p30, Y_2 and
     * ProxyBillingActivityV2.
     */
    constructor(o: Any?) {
        state = o
    }

    constructor(openHelper: OpenHelper) {
        state = openHelper
    }

    override fun a() {
        val engine = state as bg
        val msg = "Rejecting reference for JS Engine."
        AdsLog.log(msg)
        // When flag S6 is set, the engine gets a failure through b. Otherwise only its a() runs.
        if (FlagRegistry.instance.values.get(Eb.S6) as Boolean) {
            engine.b(
                "SdkJavascriptFactory.createNewReference.FailureCallback",
                IllegalStateException("Unable to create JS engine reference.")
            )
        } else {
            engine.a()
        }
    }

    override fun onResult(o: Any?) {
        val proxyBillingActivityV2 = state as ProxyBillingActivityV2
        val result = o as ActivityResultData
        val data: Intent? = result.data
        // The response code is read from the returned intent, not from the activity result code.
        val responseCode = t_2.b(data, "ProxyBillingActivityV2").a
        val receiver: ResultReceiver? = proxyBillingActivityV2.x
        if (receiver != null) {
            // The receiver gets the response code and the intent extras, or null extras when there
            // is no intent.
            receiver.send(responseCode, if (data == null) null else data.extras)
        }
        val resultCode = result.resultCode
        // Logs unless the result is RESULT_OK (-1) and the response code is 0.
        if (resultCode != -1 || responseCode != 0) {
            t_2.e(
                "ProxyBillingActivityV2",
                "External offer dialog finished with resultCode: $resultCode and billing's responseCode: $responseCode"
            )
        }
        // Runs whether or not a receiver was set and whatever the codes are.
        proxyBillingActivityV2.finish()
    }

    override fun open(fileName: String): SqlConnection {
        // fileName is ignored. Each call wraps the helper's writable database in a new connection.
        return DatabaseConnection((state as OpenHelper).writableDatabase)
    }

    override fun d(o: Any?) {
        // This cast is outside the try, so a non-list argument throws to the caller.
        val list = o as List<*>
        try {
            // A null first element does nothing. A non-null one is posted to the Pw executor as
            // r_2(3, vm).
            val vm = list[0] as Vm?
            if (vm != null) {
                val pw = state as Pw
                pw.w.execute(
                    com.google.android.gms.internal.ads.r_2(3, vm)
                )
                return
            }
        } catch (e: IndexOutOfBoundsException) {
            if (FlagRegistry.instance.values.get(Eb.I4) as Boolean) {
                AdsRuntime.instance.reporter.report("omid native display exp", e)
            }
        } catch (e: ClassCastException) {
            if (FlagRegistry.instance.values.get(Eb.I4) as Boolean) {
                AdsRuntime.instance.reporter.report("omid native display exp", e)
            }
        }
    }

    override fun e(o: Any?) {
        val ji = o as Ji
        ji.g0((state as p30).f)
    }

    override fun g(th: Throwable?) {
        if (FlagRegistry.instance.values.get(Eb.I4) as Boolean) {
            AdsRuntime.instance.reporter.report("omid native display exp", th)
        }
    }

    override fun h(j: Long): Long {
        val info = state as com.google.android.gms.internal.ads.Y_2
        // Scales j by info.e per million, then clamps the result to 0..info.j-1. With j=2,500,000,
        // e=44,100 and info.j=100,000, the product gives 110,250, which is clamped to 99,999. When
        // info.j is 0, the result is always 0. The multiplication is done before the division in
        // Long arithmetic.
        return maxOf(0L, minOf((j * info.e) / 1000000L, info.j - 1L))
    }
}
