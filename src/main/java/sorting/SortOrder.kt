package sorting

/** The order labels are listed in; a label not in it sorts first. */
object SortOrder {
    @JvmField
    val order: MutableList<String> = ArrayList()
}
