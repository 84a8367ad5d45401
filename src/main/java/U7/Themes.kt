package U7

/** The window themes screens apply; the default one draws the screen under clear system bars. */
class Themes private constructor() {
    private val defaultTheme = ThemeConfig(android.graphics.Color.TRANSPARENT, android.graphics.Color.TRANSPARENT)

    fun getDefaultTheme(): Any = defaultTheme

    companion object {
        private val instance = Themes()

        @JvmStatic
        fun getInstance(): Themes = instance
    }
}
