package app.data

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.mutablePreferencesOf
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import androidx.lifecycle.LifecycleCoroutineScope
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import data.bean.ImageDataBean
import model.ImageDataGroup
import app.tasks.StringDecoder
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("StaticFieldLeak")
object AppPrefs {
    lateinit var appContext: Context

    val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = StringDecoder.decode("", ""))

    // In-memory copy of values already read or written
    private val memoryCache = mutablePreferencesOf()

    private val scope = CoroutineScope(Dispatchers.Default)
    private val defaultPeriod by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    }

    private val mutex = Mutex()
    private val runningFlags = ConcurrentHashMap<Int, AtomicBoolean>()

    object Keys {
        val aiCount by lazy { intPreferencesKey(StringDecoder.decode("", "")) }
        val aiCountType3 by lazy { intPreferencesKey(StringDecoder.decode("", "")) }
        val accessFlag by lazy { booleanPreferencesKey(StringDecoder.decode("", "")) }
        val cachedAiTimes by lazy { intPreferencesKey(StringDecoder.decode("", "")) }
    }

    /**
     * Takes the bean's pending period and returns its storage key, or null if the bean
     * is null or has no pending period. When [forcePriority] is set, the key is also stored.
     */
    fun consumeBeanValue(bean: ImageDataBean?, imageType: Int, forcePriority: Boolean): String? {
        val period = bean?.newPeriod
        if (!period.isNullOrEmpty()) {
            bean!!.newPeriod = ""
            val beanId = buildBeanText(imageType, bean)
            if (forcePriority) {
                setValue(stringPreferencesKey(beanId), StringDecoder.decode("", ""))
            }
            return beanId
        }
        return null
    }

    fun buildBeanText(type: Int, bean: ImageDataBean): String {
        return when (type) {
            3 -> "" + bean.id
            2 -> "" + bean.id
            4 -> "" + bean.id
            else -> bean.id
        }
    }

    fun isEnabled() = true

    fun hasAccess(): Boolean {
        return getBooleanOrDefault(Keys.accessFlag, false) || isEnabled()
    }

    fun isAvailable(type: Int): Boolean {
        return type == 1 || hasAccess() || getAiCountByType(type, 2) > 0
    }

    fun getAiCountByType(imageAIEffectType: Int, oldAICount: Int): Int {
        return when (imageAIEffectType) {
            3 -> getIntOrDefault(Keys.aiCountType3, oldAICount)

            0, 2 -> getIntOrDefault(Keys.aiCount, oldAICount)

            else -> Int.MAX_VALUE
        }
    }

    fun addAiVideoTimes(purchase: Purchase): Int {
        val pid = purchase.skus[0]
        val timesToAdd = if (StringDecoder.decode("", "") == pid || StringDecoder.decode("", "") == pid) {
            5
        } else {
            1
        }
        val aiVideoTimesKey = intPreferencesKey(StringDecoder.decode("", ""))
        setValue(aiVideoTimesKey, Math.max(0, getIntOrDefault(aiVideoTimesKey, 0)) + timesToAdd)

        setValue(stringPreferencesKey(StringDecoder.decode("", "")), pid)
        setValue(stringPreferencesKey(StringDecoder.decode("", "")), purchase.purchaseToken)
        return timesToAdd
    }

    fun addAiTimes(times: Int) {
        val originalCount = getAiVideoTimes()
        if (times != 0) {
            val newCount = Math.max(0, originalCount + times)
           if (newCount != originalCount) {
               setValue(intPreferencesKey(StringDecoder.decode("", "")), newCount)
           }
        }
    }

    fun getAiVideoTimes(): Int {
        // Memory-first
        val aiVideoTimes = getIntOrDefault(intPreferencesKey(StringDecoder.decode("", "")), 0)
        val pid = getOrNull(stringPreferencesKey(StringDecoder.decode("", "")))
        val pidToken = getOrNull(stringPreferencesKey(StringDecoder.decode("", "")))

        // Times only count while a purchase is stored
        return when {
            aiVideoTimes < 0 || pid.isNullOrEmpty() || pidToken.isNullOrEmpty() -> 0
            else -> aiVideoTimes
        }
    }

    private var cachedAiTimes: Int = -1 // -1 means not initialized

    fun getCachedAiTimes(): Int {
        // Return memory cache first
        if (cachedAiTimes != -1) {
            return cachedAiTimes
        }

        cachedAiTimes = getIntOrDefault(Keys.cachedAiTimes, 0)

        return cachedAiTimes
    }

    fun getIntOrDefault(key: Preferences.Key<Int>, defaultValue: Int = 0): Int {
        return getOrNull(key) ?: defaultValue
    }

    fun getStringOrDefault(key: Preferences.Key<String>, defaultValue: String? = null): String? {
        return getOrNull(key) ?: defaultValue
    }

    fun getBooleanOrDefault(key: Preferences.Key<Boolean>, defaultValue: Boolean): Boolean {
        return getOrNull(key) ?: defaultValue
    }

    /** Reads from the memory cache, falling back to a blocking read of the data store. */
    fun <T> getOrNull(key: Preferences.Key<T>): T? {
        val cached = memoryCache[key]
        if (cached == null) {
            val value = runBlocking {
                appContext.dataStore.data
                    .catch { e ->
                        if (e !is IOException) throw e
                        e.printStackTrace()
                        emit(emptyPreferences())
                    }
                    .map { it[key] }
                    .first()
            }
            if (value != null) {
                memoryCache[key] = value
                return value
            }
            return null
        }
        return cached
    }

    /** Updates the memory cache at once and writes to the data store in the background; null removes the key. */
    fun <T> setValue(key: Preferences.Key<T>, value: T?) {
        if (value == null) {
            memoryCache.remove(key)
            scope.launch {
                appContext.dataStore.edit { it.remove(key) }
            }
            return
        }
        memoryCache[key] = value
        scope.launch {
            appContext.dataStore.edit { it[key] = value }
        }
    }

    fun <T> getValueFlow(key: Preferences.Key<T>): Flow<T?> {
        return appContext.dataStore.data
            .catch { e ->
                if (e !is IOException) throw e
                e.printStackTrace()
                emit(emptyPreferences())
            }
            .map { it[key] }
    }

    fun <T> observeValue(key: Preferences.Key<T>, lifecycleScope: LifecycleCoroutineScope, callback: suspend (T?) -> Unit) {
        val flow = appContext.dataStore.data
            .catch { e ->
                if (e !is IOException) throw e
                e.printStackTrace()
                emit(emptyPreferences())
            }
            .map { it[key] }
        lifecycleScope.launch {
            flow.collect { value ->
                callback(value)
            }
        }
    }

    fun <T> collectValue(key: Preferences.Key<T>, lifecycleScope: LifecycleCoroutineScope, callback: suspend (T?) -> Unit) {
        val flow = appContext.dataStore.data
            .catch { e ->
                if (e !is IOException) throw e
                e.printStackTrace()
                emit(emptyPreferences())
            }
            .map { it[key] }
        lifecycleScope.launch {
            flow.collect { value ->
                callback(value)
            }
        }
    }

    /**
     * Restores each bean's stored period while it has not expired, clears expired ones,
     * and stores a new period for beans that have none yet.
     */
    suspend fun refreshBeanPeriods(groups: List<ImageDataGroup>, type: Int) {
        val updates = LinkedHashMap<String, String?>()
        for (group in groups) {
            for (bean in group.beans) {
                val beanId = buildBeanText(type, bean)
                if (bean.periodDays <= 0) {
                    bean.newPeriod = ""
                    updates[beanId] = null
                    continue
                }
                val saved = getStringOrDefault(stringPreferencesKey(beanId), null)
                if (saved != null && saved.isNotEmpty()) {
                    if (saved != "~&&~") {
                        var notExpired = false
                        try {
                            if (!TextUtils.isEmpty(saved)) {
                                val format: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                                format.isLenient = false
                                val date = format.parse(saved)
                                val today = format.parse(format.format(Date()))
                                if (date != null && today != null) {
                                    notExpired = !date.before(today)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        if (notExpired) {
                            bean.newPeriod = saved
                            continue
                        }
                    }
                    bean.newPeriod = ""
                    continue
                }
                bean.newPeriod = defaultPeriod
                updates[beanId] = defaultPeriod
            }
        }
        savePeriods(updates, type)
    }

    /** Writes the periods once per type; later calls for the same type are skipped. */
    suspend fun savePeriods(updates: LinkedHashMap<String, String?>, type: Int) {
        if (updates.isEmpty()) {
            return
        }
        var running = runningFlags[type]
        if (running == null) {
            running = AtomicBoolean(false)
            runningFlags[type] = running
        }
        if (running.get()) {
            return
        }
        running.set(true)
        mutex.withLock {
            appContext.dataStore.edit { prefs ->
                for ((beanId, period) in updates) {
                    val key = stringPreferencesKey(beanId)
                    if (period == null) {
                        prefs.remove(key)
                    } else {
                        prefs[key] = period
                    }
                }
            }
        }
    }
}
