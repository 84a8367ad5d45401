package storage

/** Work handed out during the guide, dropped when the guide closes. */
object TaskRegistry {
    val items = ArrayList<Any>()
}
