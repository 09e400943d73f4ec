package constraints

/**
 * A device condition that work waits for, followed through broadcasts (ReceiverCallback mode 2):
 * [kind] 0 is charging, 1 battery not low, any other storage not low.
 */
class ConstraintTracker(val kind: Int) {
    @Volatile
    var state: Boolean? = null
        private set

    val listeners = java.util.concurrent.CopyOnWriteArrayList<(Boolean) -> Unit>()

    /** Records the new state and tells the listeners when it changed. */
    fun update(value: Boolean) {
        if (state == value) return
        state = value
        listeners.forEach { it(value) }
    }
}
