/*
 * Coordinates tag-keyed downloads of cloud JSON and model files into app directories and fans
 * results out to registered callbacks. Callers register a MessageCallback under a tag, and that
 * tag's inFlight flag stops a second download from starting. downloadFile wires a ProgressListener
 * and a FileCallback to a Retrofit fetch, and those report back through notifyProgress and
 * postResult, which hand work to App.post. For cloud JSON and model files the tag equals the file
 * name, so isFileCached, listeners and inFlight share one key.
 */
package repository

import android.content.Context
import android.net.ConnectivityManager
import app.core.App
import app.data.AppPaths
import app.data.AppPrefs
import app.net.ServiceRegistry
import config.PreferencesProvider
import androidx.datastore.preferences.core.Preferences
import app.util.PathUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

object ResourceDownloader {

    /**
     * Callbacks per tag; CopyOnWriteArrayList lets notifyProgress read a list while other threads
     * add to it or clear it.
     */
    @JvmField
    val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<MessageCallback>>()

    // Marks tags whose download has already been started
    @JvmField
    val inFlight  = ConcurrentHashMap<String, AtomicBoolean>()

    @JvmStatic
    fun addListener(tag: String, listener: MessageCallback) {
        val callbacks = listeners.computeIfAbsent(tag) { CopyOnWriteArrayList() }
        // A listener added twice is kept twice and hears each event twice.
        callbacks.add(listener)
    }

    @JvmStatic
    fun clearListeners(tag: String) {
        val callbacks = listeners[tag]
        // Empties the list but keeps the map entry, so later addListener calls reuse it.
        if (!callbacks.isNullOrEmpty()) {
            callbacks.clear()
        }
    }

    @JvmStatic
    fun notifyProgress(progress: Int, tag: String) {
        // Only TaskCallback listeners hear of it, once progress reaches 100, as they learn only that
        // the task finished. The filtered copy is fixed here, so listeners added after this call
        // miss this update.
        val snapshot = listeners[tag]?.filterIsInstance<TaskCallback>()
        if (progress >= 100 && !snapshot.isNullOrEmpty()) {
            App.post { snapshot.forEach { it.notifyFinished() } }
        }
    }

    @JvmStatic
    fun postResult(downloader: ResourceDownloader, tag: String, success: Boolean) {
        // Success becomes 1 and failure -1, handed with the tag to ListenerResetTask through
        // App.post.
        val result = if (success) 1 else -1
        App.post(ListenerResetTask(tag, result))
    }

    fun downloadFile(context: Context, url: String, subPath: String, fileName: String, tag: String) {
        // mkdir creates only the last directory level, so the parent returned by AppPaths must
        // already exist.
        val dir = File(AppPaths.getDir(context, subPath))
        if (!dir.exists()) dir.mkdir()
        try {
            // The progress listener is keyed by url and must be in place before the request is
            // enqueued; a second download of the same url replaces the earlier listener.
            ServiceRegistry.progressListeners[url] = ProgressListener(tag)
            ServiceRegistry.getApi(true).fetch(url)
                ?.enqueue(FileCallback(dir, fileName, url, tag))
        } catch (e: Exception) {
            // Exceptions while setting up the request report failure for the tag; outcomes after
            // enqueue arrive through FileCallback.
            postResult(this, tag, false)
        }
    }

    @JvmStatic
    fun isFileCached(context: Context, fileName: String, subPath: String): Boolean {
        val file = File(AppPaths.getDir(context, subPath), fileName)
        // A zero-length file counts as absent, so an empty leftover leads to a new download.
        return file.exists() && file.length() != 0L
    }

    fun loadCloudJson(context: Context, url: String, fileName: String, key: Preferences.Key<Int>, configValue: String, listener: MessageCallback?) {
        val cached = isFileCached(context, fileName, "cloudResJson")

        // Only an uncached file needs a network; with no active network or none of the listed
        // transports it returns without calling listener.
        if (!cached) {
            val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connMgr.activeNetwork ?: return
            val caps = connMgr.getNetworkCapabilities(activeNetwork) ?: return
            // Cellular, wifi, ethernet, VPN or wifi aware
            val validTransport = caps.hasTransport(1) || caps.hasTransport(0) ||
                caps.hasTransport(3) || caps.hasTransport(4) || caps.hasTransport(5)
            if (!validTransport) return
        }

        // For a cached file, the value stored under key is compared with the configValue setting;
        // 0 or a match means the cache is used. Example: stored 3 against config 2 downloads
        // again, while stored 0 calls onMessage(1, fileName).
        if (cached) {
            val remoteVersion = AppPrefs.getIntOrDefault(key, 0)
            if (remoteVersion == 0 || remoteVersion == PreferencesProvider.getInt(App.getContext(), 1, configValue)) {
                listener?.onMessage(1, fileName)
                return
            }
        }

        // Registering before the in-flight check lets a caller who arrives during a running
        // download still hear its result.
        if (listener != null) addListener(fileName, listener)
        val activeFlag = inFlight.computeIfAbsent(fileName) { AtomicBoolean(false) }
        if (activeFlag.get()) return

        activeFlag.set(true)
        // While this value stays 0, the cached-file branch above accepts the file without
        // comparing versions.
        AppPrefs.setValue(key, 0)
        downloadFile(context, url, "cloudResJson", fileName, fileName)
    }

    fun loadHeadshotJson(context: Context, gender: Int, listener: MessageCallback?) {
        // Gender values other than 0, 2, 3, 4 and 5 load nothing and never call listener.
        when (gender) {
            0 -> loadCloudJson(context, PathUtils.join(AppPaths.getJsonDir(), "/headshot/jsonRes/effect_head_data.json"), "effect_head_data.json", AppPrefs.Keys.effectHeadVersion.value, "effect_head_json_version", listener)
            3 -> loadCloudJson(context, PathUtils.join(AppPaths.getJsonDir(), "/headshot/jsonRes/cartoon_data.json"), "cartoon_data.json", AppPrefs.Keys.cartoonVersion.value, "cartoon_json_version", listener)
            2, 5 -> loadCloudJson(context, PathUtils.join(AppPaths.getJsonDir(), "/headshot/jsonRes/hairstyle_data.json"), "hairstyle_data.json", AppPrefs.Keys.hairstyleVersion.value, "hairstyle_json_version", listener)
            4 -> loadCloudJson(context, PathUtils.join(AppPaths.getJsonDir(), "/headshot/jsonRes/video_data.json"), "video_data.json", AppPrefs.Keys.videoVersion.value, "video_json_version", listener)
        }
    }

    fun ensurePersonDetectionModel(context: Context, listener: MessageCallback?): Boolean {
        val url = PathUtils.join(AppPaths.getModelDir(), "/models/person_detection.model")
        // The listener is added even when the model is cached, so it stays registered although
        // true is returned at once; false means a download was started or is already running.
        if (listener != null) addListener("person_detection.model", listener)
        if (isFileCached(context, "person_detection.model", "model2")) return true

        val activeFlag = inFlight.computeIfAbsent("person_detection.model") { AtomicBoolean(false) }
        if (!activeFlag.get()) {
            activeFlag.set(true)
            downloadFile(context, url, "model2", "person_detection.model", "person_detection.model")
        }
        return false
    }

    /**
     * Same flow as ensurePersonDetectionModel, for face_attr_v2.model in model2.
     */
    fun ensureFaceAttrModel(context: Context, listener: MessageCallback?): Boolean {
        val url = PathUtils.join(AppPaths.getModelDir(), "/models/face_attr_v2.model")
        if (listener != null) addListener("face_attr_v2.model", listener)
        if (isFileCached(context, "face_attr_v2.model", "model2")) return true

        val activeFlag = inFlight.computeIfAbsent("face_attr_v2.model") { AtomicBoolean(false) }
        if (!activeFlag.get()) {
            activeFlag.set(true)
            downloadFile(context, url, "model2", "face_attr_v2.model", "face_attr_v2.model")
        }
        return false
    }
}
