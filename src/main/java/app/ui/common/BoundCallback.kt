package app.ui.common

/** [target] with [payload] bound as its first argument: invoking with a value calls target(payload, value). */
class BoundCallback(private val kind: Int, private val target: Any?, private val payload: Any?) : (String) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: String) { (target as (Any?, String) -> Unit)(payload, value) }
}
