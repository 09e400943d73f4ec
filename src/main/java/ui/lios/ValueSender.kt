package ui.lios

import lios.AppSession

internal class ValueSender(
    private val sink: AppSession,
    private val mode: Int,
) : Function3<String, String, String, Unit> {
    /**
     * Every mode forwards kind, id and value to the session unchanged and in that order.
     */
    override fun invoke(kind: String, id: String, value: String) {
        when (mode) {
            0 -> {
                sink.sendEvent(kind, id, value)
            }

            else -> {
                sink.sendEvent(kind, id, value)
            }
        }
    }
}
