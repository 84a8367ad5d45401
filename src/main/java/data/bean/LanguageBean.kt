package data.bean

import java.io.Serializable
import kotlin.math.min

/**
 * A crop ratio: its [name] ("1:1"...), the ratio the picker takes, whether it is a Pro ratio, and the
 * output size in pixels ([width] x [height]).
 */
data class LanguageBean(
    val name: String,
    val ratioWidth: Int,
    val ratioHeight: Int,
    val isPro: Boolean = false,
    val width: Float = ratioWidth.toFloat(),
    val height: Float = ratioHeight.toFloat(),
    val type: Int = 0,
) : Serializable {
    val isPremium: Boolean get() = isPro

    companion object {
        private const val SIDE = 1024f

        private fun ratio(name: String, w: Int, h: Int, pro: Boolean): LanguageBean {
            val scale = SIDE / maxOf(w, h)
            return LanguageBean(name, w, h, pro, w * scale, h * scale)
        }

        /** The ratios the crop screen offers, by name. */
        @JvmField
        val languageMap: Map<String, LanguageBean> = linkedMapOf(
            "1:1" to ratio("1:1", 1, 1, false),
            "2:3" to ratio("2:3", 2, 3, false),
            "3:2" to ratio("3:2", 3, 2, true),
            "3:4" to ratio("3:4", 3, 4, false),
            "4:3" to ratio("4:3", 4, 3, true),
            "4:5" to ratio("4:5", 4, 5, true),
            "5:4" to ratio("5:4", 5, 4, true),
            "9:16" to ratio("9:16", 9, 16, true),
        )

        @JvmField
        val DEFAULT: LanguageBean = languageMap.getValue("1:1")

        /** The size of an [imageWidth] x [imageHeight] image fitted into a [boxWidth] x [boxHeight] box. */
        @JvmStatic
        fun fromSize(boxWidth: Int, boxHeight: Int, imageWidth: Int, imageHeight: Int): LanguageBean {
            val scale = min(boxWidth.toFloat() / imageWidth, boxHeight.toFloat() / imageHeight)
            return LanguageBean("original", imageWidth, imageHeight, false, imageWidth * scale, imageHeight * scale, 1)
        }
    }
}
