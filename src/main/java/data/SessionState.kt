package data

/** State of the current app session, kept in memory only. */
object SessionState {

    /** Set when the user went back from a result to pick another photo. */
    @JvmField
    var reselected = false

    /** The enhance option saved as its index; an unknown index gives none. */
    @JvmStatic
    fun toEnhanceOption(index: Int): Int? = index.takeIf { it >= 0 }
}
