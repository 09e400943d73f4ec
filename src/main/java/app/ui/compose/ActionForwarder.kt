/*
 * Adapts a (media, title, voice flag) callback to one of two targets chosen by kind. Kind 0 calls
 * a stored Function3 directly; any other kind posts a SessionCallbackTask to the runtime's main
 * handler.
 */
package app.ui.compose

import kotlin.jvm.functions.Function3
import lios.AppCapability
import lios.AppSession
import lios.LiosRuntime
import lios.SessionCallbackTask
import su.garrotec.viewmodel.Message

/**
 * The types of callback and message must match kind, or the casts in invoke throw
 * ClassCastException.
 */
internal class ActionForwarder(
    private val kind: Int,
    private val callback: Any,
    private val message: Any
) : Function3<String, String, Boolean, Unit> {
    override fun invoke(media: String, title: String, isVoice: Boolean) {
        when (kind) {
            // A blank title falls back to the message sender
            0 -> (callback as Function3<String, String, Boolean, Unit>)(
                media,
                title.ifBlank { (message as Message).sender },
                isVoice
            )

            else -> LiosRuntime.mainHandler.post(
                SessionCallbackTask(media, callback as AppSession, message as AppCapability, isVoice, title)
            )
        }
    }
}
