package state

/** The position picked on the current screen; -1 when nothing is picked. */
class SelectionState private constructor() {
    class Tracker {
        var position = -1
            private set

        fun update(position: Int) {
            this.position = position
        }
    }

    val tracker = Tracker()

    companion object {
        @JvmField
        val instance = SelectionState()
    }
}
