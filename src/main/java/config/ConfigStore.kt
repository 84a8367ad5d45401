package config

import java.util.concurrent.ConcurrentHashMap

/** Values the embedded Dart module sets and reads back over its policy channels, kept for the app's life. */
class ConfigStore(val mode: Int) {
    val values = ConcurrentHashMap<String, String>()

    fun get(key: String): String? = values[key]

    fun put(key: String, value: String?) {
        if (value == null) values.remove(key) else values[key] = value
    }

    companion object {
        @JvmField
        var instance: ConfigStore? = null
    }
}
