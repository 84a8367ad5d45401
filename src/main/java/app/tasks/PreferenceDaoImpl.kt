package app.tasks

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.SaveResultActivity
import android.database.Cursor
import android.view.View
import androidx.room.B_2
import androidx.work.impl.WorkDatabase_Impl
import androidx.work.impl.model.Preference
import androidx.work.impl.model.PreferenceDao
import app.consent.StackTraceLimiter
import app.trace.StackTraceTrimmer
import app.work.db.PreferenceInsertAdapter
import app.callbacks2.ImageCardAdapter
import app.crop.TemplateAdapter
import app.viewmodel.AiVideoShopViewModel2
import app.viewmodel.SaveViewModel
import data.bean.ImageDataBean
import data.bean.AnalyticsEvent
import ui.adapter.ItemClickListener
import com.google.android.gms.internal.ads.DQ
import com.google.android.gms.internal.ads.b70
import com.google.android.gms.internal.ads.h70
import com.google.android.gms.internal.ads.hR
import com.google.android.gms.internal.ads.i70
import com.google.android.gms.internal.ads.sm

class PreferenceDaoImpl : PreferenceDao, StackTraceTrimmer, ItemClickListener, i70 {

    val kind: Int

    val target: Any?
    val helper: Any?

    constructor(database: WorkDatabase_Impl) {
        kind = 1
        this.target = database
        helper = PreferenceInsertAdapter(database)
    }

    constructor(helper: Any?, kind: Int, target: Any?) {
        this.kind = kind
        this.helper = helper
        this.target = target
    }

    constructor(target: Any?, helper: Any?, kind: Int, flag: Boolean) {
        this.kind = kind
        this.target = target
        this.helper = helper
    }

    constructor(limiters: Array<StackTraceTrimmer>) {
        kind = 2
        this.target = limiters
        helper = StackTraceLimiter(5)
    }

    override fun getLongValue(str: String): Long? {
        val database = target as WorkDatabase_Impl
        val acquire = B_2.o(1, "SELECT long_value FROM Preference where `key`=?")
        acquire.n(1, str)
        database.assertNotSuspendingTransaction()
        var l: Long? = null
        val query: Cursor = database.query(acquire, null)
        try {
            if (query.moveToFirst()) {
                if (!query.isNull(0)) {
                    l = java.lang.Long.valueOf(query.getLong(0))
                }
            }
            return l
        } finally {
            query.close()
            acquire.s()
        }
    }

    override fun trimStackTrace(stackTrace: Array<StackTraceElement>): Array<StackTraceElement> {
        if (stackTrace.size <= 1024) {
            return stackTrace
        }
        val limiters = target as Array<StackTraceTrimmer>
        var result: Array<StackTraceElement> = stackTrace
        // Only the first trimmer is consulted
        for (index in 0 until 1) {
            val limiter = limiters[index]
            if (result.size <= 1024) {
                break
            }
            result = limiter.trimStackTrace(stackTrace)
        }
        if (result.size > 1024) {
            result = (helper as StackTraceLimiter).trimStackTrace(result)
        }
        return result
    }

    override fun insertPreference(preference: Preference) {
        val database = target as WorkDatabase_Impl
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            (helper as PreferenceInsertAdapter).insert(preference)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    override fun d(i: Int, sm: sm, ints: IntArray): hR {
        val dq = DQ()
        for (j in 0 until sm.a) {
            dq.c(h70(i, sm, j, target as b70, ints[j], helper as String))
        }
        return dq.f()
    }

    override fun onItemClicked(view: View, i: Int, obj: Any) {
        when (kind) {
            3 -> {
                obj as ImageDataBean
                val activity2 = helper as GenerateResultActivity
                val adapter2 = target as ImageCardAdapter
                if (obj.imageUrl.length == 0) return
                if (view.id == 2131362547) {
                    adapter2.notifyItemChanged(i)
                } else {
                    FirebaseEventLogger.logEvent(AnalyticsEvent.ResultHairstyleClick, obj.imageName)
                    if (i == 0 && adapter2.highlighted) {
                        FirebaseEventLogger.logEvent(AnalyticsEvent.HairstyleResultPageClick, StringDecoder.decode("", ""))
                    }
                    (activity2.vm as AiVideoShopViewModel2).select(activity2, obj)
                }
            }

            else -> {
                obj as ImageDataBean
                val activity = helper as SaveResultActivity
                val adapter = target as TemplateAdapter
                if (view.id == 2131362547) {
                    adapter.notifyItemChanged(i)
                } else {
                    if (obj.styleType == 3) {
                        FirebaseEventLogger.logEvent(AnalyticsEvent.SaveAIStyleClick, obj.imageName)
                    } else {
                        FirebaseEventLogger.logEvent(AnalyticsEvent.SaveStyleClick, obj.imageName)
                    }
                    (activity.vm as SaveViewModel).select(activity, obj)
                }
            }
        }
    }
}
