package app.guard

interface SyncGuard {
    // Work run while the guard is held.
    interface CriticalSection {
        fun execute(): Any?
    }
}
