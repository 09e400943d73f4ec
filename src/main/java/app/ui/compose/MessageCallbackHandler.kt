/*
 * Adapts an action callback that takes one argument into a call that also carries the message id,
 * so it can be passed wherever a (String) -> Unit is expected.
 */
package app.ui.compose

import su.garrotec.viewmodel.Message

/** Handler for message action callbacks */
class MessageCallbackHandler(
    private val callback: ((String, String) -> Unit)?,
    private val message: Message,
    private val mode: Int
) : (String) -> Unit {
    override fun invoke(action: String) {
        when (mode) {
            // The message id goes first and the action second; a null callback makes the call do
            // nothing.
            0 -> callback?.invoke(message.id, action)
            1 -> callback?.invoke(message.id, action)
            else -> callback?.invoke(message.id, action)
        }
    }
}
