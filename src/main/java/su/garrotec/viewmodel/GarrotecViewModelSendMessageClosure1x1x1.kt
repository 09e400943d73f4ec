/*
 * Applies the result of a mesh text send, but only if the session generation and sender still
 * match. On success it records the optimistic message under fk and shows a short toast. On failure
 * it removes matching entries from messages and shows a long toast asking the user to enable
 * Bluetooth or Wi-Fi Direct and grant permissions.
 */
package su.garrotec.viewmodel

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

internal class GarrotecViewModelSendMessageClosure1x1x1(
    private val ok: Boolean,
    private val model: GarrotecViewModel,
    private val fk: String,
    private val optimistic: Message,
    private val generation: Long,
    private val sender: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Ignore the result if the session changed while the send was running.
        if (!model.sessionMatches(generation, sender)) return
        if (ok) {
            model.rememberMeshMessage(fk, optimistic)
            Toast.makeText(
                model.appCtx,
                if (model.meshPeerCount > 0) "Отправлено через Mesh"
                else "В Mesh-очереди до появления соседей",
                Toast.LENGTH_SHORT,
            ).show()
        } else {
            // Every entry that the MessageSendCallback predicate built on optimistic accepts is
            // removed.
            model.messages.removeAll(MessageSendCallback(optimistic, 1) as (Message) -> Boolean)
            Toast.makeText(
                model.appCtx,
                "Mesh не активен: включите Bluetooth/Wi-Fi Direct и разрешения",
                Toast.LENGTH_LONG,
            ).show()
        }
    }
}
