package pelvivel

/**
 * Эффекты действия: set, inc, toggle и операции над списками (lists).
 */
data class PelviVelEffects(
    val set: Map<*, *>,
    val inc: List<*>,
    val toggle: List<*>,
    val lists: List<*>,
) {
    /**
     * An effects object counts as empty only when all four collections are empty.
     */
    val isEmpty get() = set.isEmpty() && inc.isEmpty() && toggle.isEmpty() && lists.isEmpty()

    companion object {
        // This is a shared instance with no effects.
        val EMPTY = PelviVelEffects(emptyMap<Any, Any>(), emptyList<Any>(), emptyList<Any>(), emptyList<Any>())
    }
}
