package core

/** Whether Home may show its resume ad: ads never load here, so it stays off. */
object AdGate {
    const val enabled = false
}
