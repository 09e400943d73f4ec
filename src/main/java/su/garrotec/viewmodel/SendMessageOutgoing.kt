package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * Sends the prepared message [msg] of chat [fk] by [channel] (mesh, IMAP, or the server with the
 * IMAP fallback): the body is GarrotecViewModelSendMessageClosure1x1.
 */
internal suspend fun sendMessageOutgoing(
    channel: String,
    msg: Message,
    sender: String,
    fk: String,
    prepared: String,
    model: GarrotecViewModel,
    text: String,
    generation: Long,
    scope: CoroutineScope,
    timerSec: Int,
    replyToId: String?,
) {
    GarrotecViewModelSendMessageClosure1x1(
        channel, msg, sender, fk, prepared, model, text, generation, scope, timerSec, replyToId,
    ).invoke()
}
