package util

import android.content.Context
import kotlin.math.roundToInt

/** Screen sizes and dp conversions from the context's display metrics. */
object ScreenUtil {
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = dp2px(context, dp)

    /** A dimension in pixels (as `Resources.getDimension` gives it) rounded to whole pixels. */
    @JvmStatic
    fun toSize(context: Context, px: Float): Int = px.roundToInt()

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
