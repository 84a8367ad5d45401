package core

/** Whether Home may show its resume ad: off. */
object AdGate {
    const val enabled = false
}
