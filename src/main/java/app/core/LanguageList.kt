package app.core

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.LocaleList
import app.data.AppPrefs
import java.util.Locale

/** The app's languages (codes) and the contexts that show the app in one of them. */
object LanguageList {
    @JvmField
    val languages: List<String> = listOf(
        "en", "es", "pt", "fr", "de", "it", "ru", "ja", "ko", "zh", "ar", "hi", "in", "tr", "vi", "th",
    )

    /** The language the last wrapped context shows; null while the system's is used. */
    @Volatile
    private var applied: String? = null

    fun currentLanguage(): String? = applied

    /** The language at [index], or the system's when [index] is not one of [languages]. */
    @JvmStatic
    fun getLocale(context: Context, index: Int): Locale =
        languages.getOrNull(index)?.let { Locale(it) } ?: Resources.getSystem().configuration.locales[0]

    /** Stores the language at [index] as the user's choice. */
    @JvmStatic
    fun saveIndex(context: Context, index: Int) {
        if (!AppPrefs.hasContext) AppPrefs.appContext = context.applicationContext
        AppPrefs.setValue(AppPrefs.Keys.language, languages.getOrNull(index))
    }

    /** [context] showing the language at [index]; unchanged when [index] names none. */
    @JvmStatic
    fun wrapContext(context: Context, index: Int): Context {
        val code = languages.getOrNull(index)
        applied = code
        if (code == null) return context
        val locale = Locale(code)
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocales(LocaleList(locale))
        return context.createConfigurationContext(config)
    }

    @JvmStatic
    fun createContext(context: Context, index: Int): Context = wrapContext(context, index)

    /** The current language's name, in that language. */
    fun getCurrentLanguageName(): String {
        val locale = applied?.let { Locale(it) } ?: Resources.getSystem().configuration.locales[0]
        return locale.getDisplayLanguage(locale).replaceFirstChar { it.titlecase(locale) }
    }
}
