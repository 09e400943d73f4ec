/*
 * Updates the message list on the main thread after a send that tried the server first and could
 * fall back to IMAP. A "server" result reloads messages only if the same chat is still open. An
 * "imap" result marks the optimistic message as IMAP-sent and records it. Any other value removes
 * messages and warns the user.
 */
package su.garrotec.viewmodel

import android.widget.Toast

internal fun GarrotecViewModel.applyFallbackResult(
    ch: String,
    chatId: String,
    optimistic: Message,
    sessionGen: Long,
    sessionUserId: String,
) {
    if (!GarrotecViewModel.sendMessageSessionMatches(sessionGen, this, sessionUserId)) return
    when (ch) {
        "server" -> {
            if (currentChatId == chatId) loadMessages()
        }
        "imap" -> {
            val idx = messages.indexOfFirst { it.id == optimistic.id }
            val sent = optimistic.copy(transport = MessageTransport.IMAP)
            // If the optimistic entry is no longer in messages (idx is -1), nothing is replaced,
            // but it is still recorded as sent.
            if (idx >= 0) messages[idx] = sent
            rememberSentImapMessage(chatId, sent)
            Toast.makeText(appCtx, "Отправлено через резервный канал IMAP", Toast.LENGTH_SHORT).show()
        }
        else -> {
            messages.removeAll(MessageSendCallback(optimistic, 0) as (Message) -> Boolean)
            Toast.makeText(
                appCtx,
                "Сервер недоступен. Включите резервный канал IMAP или Mesh.",
                Toast.LENGTH_LONG,
            ).show()
        }
    }
}
