package app.chat.ui

import su.garrotec.network2.NewMessage
import su.garrotec.network2.PresenceUpdate
import kotlinx.coroutines.flow.FlowCollector

/** Passes on only the items selected by [mode]: presence updates, new messages, or any non-null item. */
class FilterCollector(
    val upstream: FlowCollector<Any?>,
    val mode: Int,
) : FlowCollector<Any?> {
    /**
     * Any mode other than 0 or 1 forwards every non-null item, so an unknown mode drops nothing
     * but nulls.
     */
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> if (value is PresenceUpdate) upstream.emit(value)
            1 -> if (value is NewMessage) upstream.emit(value)
            else -> if (value != null) upstream.emit(value)
        }
    }
}
