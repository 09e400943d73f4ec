package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * Result callback (ok, message) of an invoice request made from a bot (kind 3), a channel (4) or
 * a mini app (7): success closes the invoice dialog, a failure leaves it open and shows the
 * server's reason in its text state. The three kinds handle the result alike.
 */
class ActionClickHandler(
    private val kind: Int,
    private val dialogVisible: MutableState<Boolean>,
    private val message: MutableState<String>,
) : (Boolean, String) -> Unit {
    override fun invoke(ok: Boolean, reason: String) {
        if (ok) dialogVisible.value = false else message.value = reason
    }
}
