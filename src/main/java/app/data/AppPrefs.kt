/*
 * AppPrefs keeps key/value settings in a single Preferences DataStore, with an in-memory copy in
 * front of it. Reads go through getOrNull: a value already in memoryCache is returned at once;
 * otherwise the calling thread blocks on the store's first snapshot, and any non-null result is
 * cached. Writes go through setValue, which updates memoryCache immediately and then launches the
 * disk edit on a background scope, so a read right after a write sees the new value before it is
 * on disk. appContext must be set before any read that misses the cache, any write or any flow is
 * used. The credit, purchase and per-bean period helpers are built on these primitives.
 */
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
import androidx.datastore.preferences.core.longPreferencesKey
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
import data.bean.EffectImageDataBean
import app.tasks.StringDecoder
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The object holds a Context in a static field; that lint warning is suppressed here.
 */
@SuppressLint("StaticFieldLeak")
object AppPrefs {
    /**
     * A read that misses the cache, every setValue and every flow method dereference this
     * property, and an unset lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var appContext: Context

    /** The same context as [appContext]; the Application sets it at start. */
    var context: Context
        get() = appContext
        set(value) { appContext = value }

    /**
     * Lets callers check that appContext is set before touching it, since reading it unset throws.
     */
    val hasContext: Boolean get() = ::appContext.isInitialized

    /**
     * The preferencesDataStore delegate keeps one DataStore instance for this file name within the
     * process and builds it from the application context.
     */
    val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = StringDecoder.decode("", ""))

    // In-memory copy of values already read or written
    private val memoryCache = mutablePreferencesOf()

    /**
     * Runs the background writes launched by setValue; nothing in this object cancels it, so
     * pending edits outlive the screen that asked for them.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Computed on first use and then fixed, so a process that keeps running past midnight keeps
     * storing the date of its first access.
     */
    private val defaultPeriod by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    }

    /**
     * Makes the DataStore edits in savePeriods run one batch at a time.
     */
    private val mutex = Mutex()
    /**
     * Holds one flag per bean type; savePeriods sets it and nothing here clears it.
     */
    private val runningFlags = ConcurrentHashMap<Int, AtomicBoolean>()

    /**
     * Several members below return the same key object under different names, so writing through
     * one alias is seen by reads through any other; the Lazy-wrapped keys are built on first
     * access.
     */
    object Keys {
        // Each of these four keys decodes its name through StringDecoder on first access.
        val aiCount by lazy { intPreferencesKey(StringDecoder.decode("", "")) }
        val aiCountType3 by lazy { intPreferencesKey(StringDecoder.decode("", "")) }
        val accessFlag by lazy { booleanPreferencesKey(StringDecoder.decode("", "")) }
        val cachedAiTimes by lazy { intPreferencesKey(StringDecoder.decode("", "")) }

        // Start-up and language
        val language = stringPreferencesKey("language")
        // languageKey and locale both resolve to the same "language" entry.
        val languageKey = language
        @JvmField val locale: Lazy<Preferences.Key<String>> = lazyOf(language)
        @JvmField val lastVersionCode: Lazy<Preferences.Key<Int>> = lazy { intPreferencesKey("last_version_code") }
        @JvmField val firstInstallVersion: Lazy<Preferences.Key<Int>> = lazy { intPreferencesKey("first_install_version") }
        @JvmField val uuid: Lazy<Preferences.Key<String>> = lazy { stringPreferencesKey("uuid") }
        @JvmField val isFirstLaunch: Lazy<Preferences.Key<Boolean>> = lazy { booleanPreferencesKey("is_first_launch") }
        @JvmField val userFlowLogged: Lazy<Preferences.Key<Boolean>> = lazy { booleanPreferencesKey("user_flow_logged") }
        val launchCounter = longPreferencesKey("launch_counter")
        val campaign = stringPreferencesKey("campaign")
        val deviceIdKey = stringPreferencesKey("device_id")
        val showSplashGuide = booleanPreferencesKey("show_splash_guide")
        val newUserTripKey = booleanPreferencesKey("new_user_trip")
        // keyH and onboardingLogFlagKey() are the same "intro_flow" entry.
        @JvmStatic val keyH = intPreferencesKey("intro_flow")
        fun onboardingLogFlagKey() = keyH

        // Purchases and Pro state
        private val purchased = booleanPreferencesKey("purchased")
        // getKeyR() and proStatusFlow() both return the "purchased" key, which isPro reads.
        @JvmStatic fun getKeyR() = purchased
        fun proStatusFlow() = purchased
        private val subPro = booleanPreferencesKey("sub_pro")
        fun subProKey() = subPro
        val redeemActive = booleanPreferencesKey("redeem_active")
        val removeAdKey = booleanPreferencesKey("remove_ad")
        val pendingTrialEvents = stringPreferencesKey("pending_trial_events")
        val SHOP_BADGE = booleanPreferencesKey("shop_badge")
        val SAMPLE_VIDEO_ENABLED = booleanPreferencesKey("sample_video_enabled")
        // Stored as "ai_times_flags", a different entry from the decoded aiCount and aiCountType3
        // keys.
        @JvmField val aiTimesKey: Lazy<Preferences.Key<Int>> = lazy { intPreferencesKey("ai_times_flags") }
        // This Lazy and aiVideoKeyLazy forward to aiCount and aiCountType3, the entries that
        // getAiCountByType reads.
        @JvmField val aiCountKeyLazy: Lazy<Preferences.Key<Int>> = lazy { aiCount }
        @JvmField val aiVideoKeyLazy: Lazy<Preferences.Key<Int>> = lazy { aiCountType3 }

        // Window sizes
        val notchHeightKey = intPreferencesKey("notch_height")
        private val statusBar = intPreferencesKey("status_bar_height")
        val statusBarHeight = statusBar
        fun statusBarHeightKey() = statusBar
        private val navigationBar = intPreferencesKey("navigation_bar_height")
        // The JvmName is needed because a property named keyI would get a JVM getter getKeyI,
        // clashing with the getKeyI() function below; keyI, KEY_I and getKeyI() all address
        // "navigation_bar_height".
        @get:JvmName("keyIProperty") val keyI = navigationBar
        val KEY_I = navigationBar
        fun getKeyI() = navigationBar
        val headerHeight = intPreferencesKey("header_height")

        // Notifications
        val notificationEnabledKey = booleanPreferencesKey("notification_enabled")
        val notificationOffLoggedKey = booleanPreferencesKey("notification_off_logged")
        val notificationOnLoggedKey = booleanPreferencesKey("notification_on_logged")
        @JvmField val notificationPromptCount: Lazy<Preferences.Key<Int>> = lazy { intPreferencesKey("notification_prompt_count") }

        // Permissions
        @JvmField val storageAccess: Lazy<Preferences.Key<Boolean>> = lazy { booleanPreferencesKey("storage_access") }
        @JvmField val permissionRequested: Lazy<Preferences.Key<Boolean>> = lazy { booleanPreferencesKey("permission_requested") }

        // Catalogue versions
        @JvmField val effectHeadVersion: Lazy<Preferences.Key<Int>> = lazy { intPreferencesKey("effect_head_version") }
        @JvmField val cartoonVersion: Lazy<Preferences.Key<Int>> = lazy { intPreferencesKey("cartoon_version") }
        @JvmField val hairstyleVersion: Lazy<Preferences.Key<Int>> = lazy { intPreferencesKey("hairstyle_version") }
        @JvmField val videoVersion: Lazy<Preferences.Key<Int>> = lazy { intPreferencesKey("video_version") }
        val effectHeadConfig = intPreferencesKey("effect_head_config")
        val cartoonConfig = intPreferencesKey("cartoon_config")
        val hairStyleConfig = intPreferencesKey("hair_style_config")
        // The stored name is "wardrobe_config", not the property name, so existing data is found
        // under that string.
        val hairstyleDataVersion = intPreferencesKey("wardrobe_config")
        val videoConfigFlow = intPreferencesKey("video_config")

        // Gallery and recent photos
        private val recentFaces = stringPreferencesKey("recent_faces")
        // Renamed for the same getter clash as keyI; keyL and getKeyL() address "recent_faces".
        @get:JvmName("keyLProperty") val keyL = recentFaces
        fun getKeyL() = recentFaces
        val appConfigFlow = stringPreferencesKey("recent_wardrobe_faces")
        val secondaryKey = stringPreferencesKey("recent_secondary")
        val lastGalleryName = stringPreferencesKey("last_gallery_name")
        private val album = stringPreferencesKey("selected_album")
        fun selectedAlbum() = album
        fun folderKey() = album
        fun lastAlbumKey() = album
        // Builds a new key object on each call. Preferences keys compare by name, so every
        // instance addresses the same stored entry and the same memoryCache slot.
        fun galleryStateKey() = stringPreferencesKey("gallery_state")
        val sourceKey = intPreferencesKey("image_source")
        val faceCount = intPreferencesKey("face_count")
        // Home: the tab prompt bits, the prompt request and the first-resume mark
        val keyV = intPreferencesKey("home_prompt_mode")
        val keyHomePrompt = booleanPreferencesKey("home_prompt")
        val keyA = intPreferencesKey("home_first_resume")
        @JvmField val galleryGuideShown: Lazy<Preferences.Key<Boolean>> = lazy { booleanPreferencesKey("gallery_guide_shown") }
        @JvmField val keyPrimary: Lazy<Preferences.Key<Boolean>> = lazy { booleanPreferencesKey("guide_primary_shown") }
        @JvmField val keySecondary: Lazy<Preferences.Key<Boolean>> = lazy { booleanPreferencesKey("guide_secondary_shown") }
        val becomeVisible = booleanPreferencesKey("become_visible")

        // User flow (first use of each screen)
        private val userFlow = intPreferencesKey("user_flow")
        // getUserFlowKey, getUserFlowStepKey, openCountKey and openCount all address the single
        // "user_flow" entry.
        fun getUserFlowKey() = userFlow
        fun getUserFlowStepKey() = userFlow
        fun openCountKey() = userFlow
        val openCount = userFlow
        val pendingUserFlowKey = booleanPreferencesKey("crop_flow")
        @JvmField val firstCropFlag: Lazy<Preferences.Key<Boolean>> = lazy { booleanPreferencesKey("crop2_flow") }
        @JvmField val userFlowKey: Lazy<Preferences.Key<Boolean>> = lazy { booleanPreferencesKey("wardrobe_result_flow") }
        val firstSaveFlow = booleanPreferencesKey("save_flow")
        @JvmField val enhancerKey: Lazy<Preferences.Key<Boolean>> = lazy { booleanPreferencesKey("enhancer_used") }
        @JvmField val firstOverlayKey: Lazy<Preferences.Key<Boolean>> = lazy { booleanPreferencesKey("first_overlay_shown") }
        @JvmField val secondOverlayKey: Lazy<Preferences.Key<Boolean>> = lazy { booleanPreferencesKey("second_overlay_shown") }
        @JvmField val generateResultKey: Lazy<Preferences.Key<Int>> = lazy { intPreferencesKey("generate_result_count") }
        private val saveCount = intPreferencesKey("save_count")
        // saveCountKey() and getSaveGuideKey() both address "save_count".
        fun saveCountKey() = saveCount
        fun getSaveGuideKey() = saveCount
        val hasRated = booleanPreferencesKey("has_rated")
        val smartStyleState = intPreferencesKey("smart_style_state")
        val settingToggleKey = booleanPreferencesKey("setting_toggle")
        // lazyOf wraps the existing key, so Java callers get the same "setting_toggle" entry
        // through a Lazy.
        @JvmField val settingKey: Lazy<Preferences.Key<Boolean>> = lazyOf(settingToggleKey)

        // Older result screen
        val savePromptShown = booleanPreferencesKey("save_prompt_shown")
        val featureGeneratedState = intPreferencesKey("feature_generated_state")
        val beforeStartFlg = intPreferencesKey("before_start")
        val firstShowPro = booleanPreferencesKey("first_show_pro")
        val addSummer = booleanPreferencesKey("first_guide_shown")
        val secondGuideShown = booleanPreferencesKey("second_guide_shown")
    }

    /** Nested keys of permission prompts. */
    object AppConfig {
        val StorageConfig = booleanPreferencesKey("storage_config")
        val MediaConfig = booleanPreferencesKey("media_config")
        val ProPermissionConfig = booleanPreferencesKey("pro_permission_config")
        val ProMediaPermissionConfig = booleanPreferencesKey("pro_media_permission_config")
    }

    /**
     * Stored under "face_landmark"; it sits outside Keys and is read through this top-level name.
     */
    val appConfig = intPreferencesKey("face_landmark")
    val loadingPageFlowKey = booleanPreferencesKey("loading_flow")
    /**
     * Returns the same "user_flow" key as Keys.getUserFlowKey().
     */
    fun userFlowGroupKey() = Keys.getUserFlowKey()

    /**
     * Takes the bean's pending period and returns its storage key, or null if the bean
     * is null or has no pending period. When [forcePriority] is set, the key is also stored.
     */
    fun consumeBeanValue(bean: ImageDataBean?, imageType: Int, forcePriority: Boolean): String? {
        // An empty period is handled the same as a null bean or a null period: the method returns
        // null.
        val period = bean?.newPeriod
        if (!period.isNullOrEmpty()) {
            // Clearing the bean's period means a second call with the same bean returns null, so
            // the pending period is taken only once until refreshBeanPeriods sets it again.
            bean!!.newPeriod = ""
            val beanId = buildBeanText(imageType, bean)
            if (forcePriority) {
                // Overwrites the date stored under the bean's key with a fixed StringDecoder
                // value, through the cache and the background write.
                setValue(stringPreferencesKey(beanId), StringDecoder.decode("", ""))
            }
            return beanId
        }
        return null
    }

    /**
     * For a non-null styleId every branch yields the same text, so a bean maps to the same key
     * whatever the type; for example styleId "12" gives "12" for type 3 and for type 7.
     */
    fun buildBeanText(type: Int, bean: ImageDataBean): String {
        return when (type) {
            3 -> "" + bean.styleId
            2 -> "" + bean.styleId
            4 -> "" + bean.styleId
            else -> bean.styleId
        }
    }

    /**
     * Because this returns true, hasAccess returns true whatever the stored flag holds.
     */
    fun isEnabled() = true

    @JvmStatic
    fun hasAccess(): Boolean {
        // The stored flag is read first, which may block on the store, before the constant decides
        // the result.
        return getBooleanOrDefault(Keys.accessFlag, false) || isEnabled()
    }

    @JvmStatic
    fun isAvailable(type: Int): Boolean {
        // Type 1 returns true without any read. For other types hasAccess already returns true, so
        // getAiCountByType, with 2 as its default, is not reached.
        return type == 1 || hasAccess() || getAiCountByType(type, 2) > 0
    }

    /**
     * oldAICount is returned when nothing is stored. For example, type 2 with no stored count and
     * oldAICount 2 gives 2.
     */
    fun getAiCountByType(imageAIEffectType: Int, oldAICount: Int): Int {
        return when (imageAIEffectType) {
            // Type 3 keeps its own counter, separate from types 0 and 2.
            3 -> getIntOrDefault(Keys.aiCountType3, oldAICount)

            // Types 0 and 2 share a single counter.
            0, 2 -> getIntOrDefault(Keys.aiCount, oldAICount)

            else -> Int.MAX_VALUE
        }
    }

    fun addAiVideoTimes(purchase: Purchase): Int {
        // Takes the first product id; an empty skus list throws IndexOutOfBoundsException here.
        val pid = purchase.skus[0]
        // Two decoded product ids grant 5 credits; any other product grants 1.
        val timesToAdd = if (StringDecoder.decode("", "") == pid || StringDecoder.decode("", "") == pid) {
            5
        } else {
            1
        }
        val aiVideoTimesKey = intPreferencesKey(StringDecoder.decode("", ""))
        // A negative stored count is raised to 0 before the grant is added, so a stored -3 plus a
        // grant of 5 gives 5.
        setValue(aiVideoTimesKey, Math.max(0, getIntOrDefault(aiVideoTimesKey, 0)) + timesToAdd)

        // getAiVideoTimes reports a count only while a stored product id and a stored token are
        // both non-empty, which these two writes provide.
        setValue(stringPreferencesKey(StringDecoder.decode("", "")), pid)
        setValue(stringPreferencesKey(StringDecoder.decode("", "")), purchase.purchaseToken)
        return timesToAdd
    }

    fun addAiTimes(times: Int) {
        // This goes through getAiVideoTimes, so the base is 0 when no purchase is stored or the
        // stored count is negative.
        val originalCount = getAiVideoTimes()
        if (times != 0) {
            // Negative times subtract, with a floor at 0. For example, 3 plus -5 stores 0.
            val newCount = Math.max(0, originalCount + times)
           // When the count would not change, nothing is written.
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
            // A stored count without both purchase strings reads as 0, and so does a negative
            // count.
            aiVideoTimes < 0 || pid.isNullOrEmpty() || pidToken.isNullOrEmpty() -> 0
            else -> aiVideoTimes
        }
    }

    /**
     * The JvmNames avoid a JVM clash with the getCachedAiTimes() function. Assigning this property
     * changes only the memory copy, never the store.
     */
    @set:JvmName("putCachedAiTimes") @get:JvmName("cachedAiTimesValue")
    var cachedAiTimes: Int = -1 // -1 means not initialized

    fun getCachedAiTimes(): Int {
        // Return memory cache first
        if (cachedAiTimes != -1) {
            // Once loaded, the value is served from this field, so later writes to
            // Keys.cachedAiTimes through setValue are not seen unless the field is reset to -1.
            return cachedAiTimes
        }

        cachedAiTimes = getIntOrDefault(Keys.cachedAiTimes, 0)

        return cachedAiTimes
    }

    @JvmStatic
    fun getIntOrDefault(key: Preferences.Key<Int>, defaultValue: Int = 0): Int {
        return getOrNull(key) ?: defaultValue
    }

    @JvmStatic
    fun getStringOrDefault(key: Preferences.Key<String>, defaultValue: String? = null): String? {
        return getOrNull(key) ?: defaultValue
    }

    @JvmStatic
    fun getBooleanOrDefault(key: Preferences.Key<Boolean>, defaultValue: Boolean): Boolean {
        return getOrNull(key) ?: defaultValue
    }

    /** Reads from the memory cache, falling back to a blocking read of the data store. */
    @JvmStatic
    fun <T> getOrNull(key: Preferences.Key<T>): T? {
        // A null here means a miss. Absent keys are not cached, so each read of a missing key
        // blocks on the store again.
        val cached = memoryCache[key]
        if (cached == null) {
            // runBlocking holds the calling thread, including the main thread, until the store
            // emits its first snapshot.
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
                // A cached value is never reloaded from disk. savePeriods writes the store without
                // touching this cache, so a period already cached here keeps its cached value for
                // the rest of the process.
                memoryCache[key] = value
                return value
            }
            return null
        }
        return cached
    }

    /** Updates the memory cache at once and writes to the data store in the background; null removes the key. */
    @JvmStatic
    fun <T> setValue(key: Preferences.Key<T>, value: T?) {
        // Passing null removes the key from both the cache and the store.
        if (value == null) {
            memoryCache.remove(key)
            scope.launch {
                appContext.dataStore.edit { it.remove(key) }
            }
            return
        }
        memoryCache[key] = value
        // Each write is its own coroutine, so this method returns before the store is written.
        scope.launch {
            appContext.dataStore.edit { it[key] = value }
        }
    }

    /**
     * Reads the store directly, not memoryCache, so a value from setValue shows up only after its
     * background edit lands. After an IOException the flow emits a single null and completes.
     */
    fun <T> getValueFlow(key: Preferences.Key<T>): Flow<T?> {
        return appContext.dataStore.data
            .catch { e ->
                if (e !is IOException) throw e
                e.printStackTrace()
                emit(emptyPreferences())
            }
            .map { it[key] }
    }

    /**
     * Collection runs until lifecycleScope is cancelled. The callback gets the current value, then
     * each change to the store.
     */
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

    /**
     * Its behaviour is the same as observeValue: the same flow, launched in the given scope.
     */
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
    suspend fun refreshBeanPeriods(groups: List<EffectImageDataBean>, type: Int) {
        // Entries that map to null are removed from the store by savePeriods, and entries with a
        // value are written.
        val updates = LinkedHashMap<String, String?>()
        for (group in groups) {
            for (bean in group.effectImgList) {
                val beanId = buildBeanText(type, bean)
                // A bean whose newVersion is 0 or less loses its period, and its stored entry is
                // queued for removal.
                if (bean.newVersion <= 0) {
                    bean.newPeriod = ""
                    updates[beanId] = null
                    continue
                }
                // This read goes through memoryCache, so it may return a value cached earlier
                // rather than what savePeriods last put on disk.
                val saved = getStringOrDefault(stringPreferencesKey(beanId), null)
                if (saved != null && saved.isNotEmpty()) {
                    // The literal "~&&~" skips the date check and falls through to clearing the
                    // bean's period.
                    if (saved != "~&&~") {
                        var notExpired = false
                        try {
                            if (!TextUtils.isEmpty(saved)) {
                                // Strict parsing makes text that is not a yyyy-MM-dd date throw.
                                // The catch then leaves notExpired false.
                                val format: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                                format.isLenient = false
                                val date = format.parse(saved)
                                val today = format.parse(format.format(Date()))
                                if (date != null && today != null) {
                                    // A date of today is kept, and yesterday's date is cleared.
                                    // Both sides are parsed from day-only strings, so the time of
                                    // day does not matter.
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
                    // Expired or marker values clear only the bean; they are not added to updates,
                    // so the stored text stays.
                    bean.newPeriod = ""
                    continue
                }
                // A missing or empty stored value gets the date from defaultPeriod, which is
                // queued for storing.
                bean.newPeriod = defaultPeriod
                updates[beanId] = defaultPeriod
            }
        }
        // savePeriods writes this batch only on the first call for this type that has updates.
        savePeriods(updates, type)
    }

    /** Writes the periods once per type; later calls for the same type are skipped. */
    suspend fun savePeriods(updates: LinkedHashMap<String, String?>, type: Int) {
        // Returning before the flag is touched means an empty batch does not use up the type's
        // single write.
        if (updates.isEmpty()) {
            return
        }
        // The get and the put are separate steps, so two callers racing on the same new type may
        // each create a flag.
        var running = runningFlags[type]
        if (running == null) {
            running = AtomicBoolean(false)
            runningFlags[type] = running
        }
        // The flag is never cleared, so after the first non-empty batch, every later batch for
        // this type is dropped.
        if (running.get()) {
            return
        }
        running.set(true)
        // The edit updates only the store. memoryCache keeps any values it already holds for these
        // keys.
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

    // Reads and writes under the names the screens use

    @JvmStatic
    fun getBoolean(key: Preferences.Key<Boolean>, defaultValue: Boolean): Boolean = getBooleanOrDefault(key, defaultValue)

    /**
     * This and the getters and putters that follow are aliases that forward to the OrDefault
     * readers, getOrNull or setValue.
     */
    @JvmStatic
    fun getInt(key: Preferences.Key<Int>, defaultValue: Int): Int = getIntOrDefault(key, defaultValue)

    @JvmStatic
    fun getIntValue(key: Preferences.Key<Int>): Int = getIntOrDefault(key, 0)

    @JvmStatic
    @JvmOverloads
    fun getString(key: Preferences.Key<String>, defaultValue: String? = null): String? = getStringOrDefault(key, defaultValue)

    @JvmStatic
    fun getStringValue(key: Preferences.Key<String>): String? = getOrNull(key)

    @JvmStatic
    fun <T> getValue(key: Preferences.Key<T>): T? = getOrNull(key)

    /**
     * A missing key and a key that reads as null both give defaultValue.
     */
    @JvmStatic
    fun <T> getValue(key: Preferences.Key<T>, defaultValue: T): T = getOrNull(key) ?: defaultValue

    @JvmStatic
    fun <T> put(key: Preferences.Key<T>, value: T?) = setValue(key, value)

    @JvmStatic
    fun <T> putValue(key: Preferences.Key<T>, value: T?) = setValue(key, value)

    @JvmStatic
    fun putString(key: Preferences.Key<String>, value: String?) = setValue(key, value)

    fun <T> flow(key: Preferences.Key<T>): Flow<T?> = getValueFlow(key)

    /**
     * observeStringValue, observeBoolean and observeIntValue all forward to observeValue, whose
     * flow reads the store, not the cache.
     */
    fun <T> observeStringValue(key: Preferences.Key<T>, lifecycleScope: LifecycleCoroutineScope, callback: suspend (T?) -> Unit) =
        observeValue(key, lifecycleScope, callback)

    fun observeBoolean(key: Preferences.Key<Boolean>, lifecycleScope: LifecycleCoroutineScope, callback: suspend (Boolean?) -> Unit) =
        observeValue(key, lifecycleScope, callback)

    /**
     * Wraps a plain callback so it can be passed where a suspend callback is expected.
     */
    fun observeIntValue(key: Preferences.Key<Int>, lifecycleScope: LifecycleCoroutineScope, callback: (Int?) -> Unit) =
        observeValue(key, lifecycleScope) { callback(it) }

    fun <T> collectIn(key: Preferences.Key<T>, lifecycleScope: LifecycleCoroutineScope, callback: suspend (T?) -> Unit) =
        collectValue(key, lifecycleScope, callback)

    // Purchases

    /** A subscription that billing reported, bought here or restored. */
    @JvmStatic
    fun isPro(): Boolean =
        getBooleanOrDefault(Keys.getKeyR(), false) || getBooleanOrDefault(Keys.subProKey(), false)

    /**
     * Gives the same result as isPro: either the "purchased" or the "sub_pro" flag.
     */
    @JvmStatic
    fun isPremium(): Boolean = isPro()

    /** A redeem code the server accepted is in force. */
    @JvmStatic
    fun isRedeemActive(): Boolean = getBooleanOrDefault(Keys.redeemActive, false)

    /** A video-credit purchase is stored (product and token). */
    @JvmStatic
    fun isLoggedIn(): Boolean =
        !getOrNull(stringPreferencesKey(StringDecoder.decode("", ""))).isNullOrEmpty()

    /**
     * Forwards to isAvailable, which returns true for every type while hasAccess does.
     */
    @JvmStatic
    fun canUse(type: Int): Boolean = isAvailable(type)

    fun addPurchaseTimes(purchase: Purchase): Int = addAiVideoTimes(purchase)

    /**
     * Returns the memory copy from getCachedAiTimes, loading it once from Keys.cachedAiTimes when
     * it is -1.
     */
    fun loadAiTimes(): Int = getCachedAiTimes()

    /** The rating prompt may still be shown: the user has not rated yet. */
    @JvmStatic
    fun isShowRate(): Boolean = !getBooleanOrDefault(Keys.hasRated, false)

    /** [path] names a file that is there. */
    @JvmStatic
    fun containsPath(path: String?): Boolean = !path.isNullOrEmpty() && java.io.File(path).exists()

    /**
     * Forwards to refreshBeanPeriods, so the single write per type in savePeriods applies here
     * too.
     */
    suspend fun refreshDailyStates(groups: List<EffectImageDataBean>, type: Int) = refreshBeanPeriods(groups, type)
}
