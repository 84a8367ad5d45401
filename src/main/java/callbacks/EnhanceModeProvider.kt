package callbacks

import app.data.AppPrefs

/** How the result page's enhance option runs, as the app has saved it (0 until set). */
class EnhanceModeProvider(val kind: Int) : () -> Int {
    override fun invoke(): Int = AppPrefs.getIntOrDefault(AppPrefs.Keys.generateResultKey.value, 0)
}
