/*
 * Applies one reaction to a message, chosen by the callback code. Codes 0 and 1 store the message
 * in the action state, and code 2 resets it and clears the message's highlight. Any other code
 * saves a draft.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import app.invite2.Draft
import app.invite2.ServiceConnections
import su.garrotec.viewmodel.Message

class MessageActionHandler(
    val message: Message,
    val action: MutableState<Any?>,
    val callback: Int
) : () -> Unit {
    override fun invoke() {
        when (callback) {
            0 -> action.value = message
            1 -> action.value = message
            2 -> {
                action.value = false
                MessageHighlight.clearHighlightedMessage(message.id)
            }
            else -> {
                //a blank text leaves the stored draft untouched
                if (message.text.isNotBlank()) {
                    ServiceConnections.connectionState.value = Draft(message.id, message.text)
                }
                // The state is reset even when no draft was written.
                action.value = false
            }
        }
    }
}
