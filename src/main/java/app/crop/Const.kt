package app.crop

/** The save states of the AI-video result screen (progressLiveData / todoQueryLiveData). */
object Const {
    const val STATUS_SUCCEED = 2
    const val STATUS_NOT_DOWNLOADED = -2
    const val STATUS_TIME_OUT = -4
    const val STATUS_NETWORK_ERROR = -5
    const val STATUS_NOT_ENOUGH_STONE = -6
    const val STATUS_STYLE_REMOVED = -7
    const val STATUS_NEED_UPGRADE = -8
}
