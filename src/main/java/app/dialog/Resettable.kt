package app.dialog

/** The answer to a two-button prompt: the primary button confirms, the secondary one cancels. */
interface Resettable {
    fun onConfirmed()
    fun onCancelled()
}
