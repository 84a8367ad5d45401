package common

/** File names of the catalogue images. */
object ImageNames {
    @JvmStatic
    fun append(name: String, suffix: String): String = name + suffix
}
