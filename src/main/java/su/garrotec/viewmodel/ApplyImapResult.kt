/*
 * Finishes an IMAP-only send on the main thread: an "imap" result records the optimistic message
 * as sent, while any other value removes messages through MessageSendCallback and shows a short
 * failure toast.
 */
package su.garrotec.viewmodel

import android.widget.Toast

internal fun GarrotecViewModel.applyImapResult(
    ch: String,
    chatId: String,
    optimistic: Message,
    sessionGen: Long,
    sessionUserId: String,
) {
    if (!GarrotecViewModel.sendMessageSessionMatches(sessionGen, this, sessionUserId)) return
    if (ch == "imap") {
        rememberSentImapMessage(chatId, optimistic)
    } else {
        messages.removeAll(MessageSendCallback(optimistic, 2) as (Message) -> Boolean)
        Toast.makeText(appCtx, "Не удалось отправить через IMAP", Toast.LENGTH_SHORT).show()
    }
}
