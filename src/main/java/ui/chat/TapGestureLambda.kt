/*
 * Installs tap detection on a pointer input scope and forwards each tap's Offset to an adapter
 * built with 15, the tap callback and the message.
 */
package ui.chat

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import app.attachment.PelviVelInvokeAdapter
import su.garrotec.viewmodel.Message

internal class TapGestureLambda(
    private val onTap: (Any?) -> Unit,
    private val message: Message
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(p1: PointerInputScope) {
        val receiver = p1
        val handler = PelviVelInvokeAdapter(15, onTap, message)
        receiver.detectTapGestures(onTap = { handler(it) })
        return
    }
}
