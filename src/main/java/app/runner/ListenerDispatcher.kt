package app.runner

import io.sentry.internal.debugmeta.c_2
import listeners.Listener
import results.ListenerRegistry
import results.ResultValue

/**
 * [Listener] whose [mode] selects the delivery: forwarding to the stored
 * [listener], forwarding with a default failure result, or handing the result
 * to every listener pending under the key held in [listener].
 */
class ListenerDispatcher(@JvmField var listener: Any?, @JvmField val mode: Int) : Listener {

    // Forwarding dispatcher; the target listener is set afterwards
    constructor() : this(null, MODE_FORWARD)

    override fun accept(result: Any?) {
        when (mode) {
            MODE_FORWARD -> {
                // Forwarding before the target is assigned fails loudly rather than dropping the
                // result.
                val target = listener as Listener?
                    ?: throw NullPointerException("Listener is not set.")
                target.accept(result)
            }
            MODE_NULL_TOLERANT -> {
                val resultValue = result as ResultValue?
                (listener as c_2).w(resultValue ?: ResultValue(-3))
            }
            else -> {
                // Delivers the result once to all listeners waiting under the key
                val outcome = result as ResultValue?
                val taskId = listener as String
                // The listeners are taken out under the lock but called outside it, so a listener
                // may register again without deadlock.
                val listeners: ArrayList<Listener>
                synchronized(ListenerRegistry.lock) {
                    val registry = ListenerRegistry.pending
                    @Suppress("UNCHECKED_CAST")
                    val stored = registry[taskId] as ArrayList<Listener>? ?: return
                    listeners = stored
                    // Removing the key makes delivery one-shot per registration round.
                    registry.remove(taskId)
                }
                listeners.forEach { it.accept(outcome) }
            }
        }
    }

    private companion object {
        const val MODE_FORWARD = 0       // forward to the stored Listener, which must be set
        const val MODE_NULL_TOLERANT = 1 // forward, substituting a failure result for null
    }
}
