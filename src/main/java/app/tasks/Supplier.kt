package app.tasks

/** Gives a value on request. */
fun interface Supplier {
    fun get(): Any?
}
