package app.media

object DateFormatUtils {
    /** The day part of a "yyyy-MM-dd HH:mm:ss" time, so that uploads are filed by day. */
    fun format(dateTime: String): String = dateTime.substringBefore(' ')
}
