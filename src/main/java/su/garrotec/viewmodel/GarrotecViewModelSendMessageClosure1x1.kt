/*
 * Runs one delivery of an already-shown optimistic message as a suspend lambda that holds all the
 * state captured at send time. It first checks that the view model's session still matches the
 * captured generation and user id. It then sends by mesh, by IMAP alone, or through the API with
 * IMAP as a fallback. Each branch hands its result to a Main-thread handler that is given the same
 * generation and user id.
 */
package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mesh.MeshPacket

/** Доставка оптимистичного сообщения через mesh, IMAP или сервер с резервным каналом IMAP. */
internal class GarrotecViewModelSendMessageClosure1x1(
    private val channel: String,
    private val optimistic: Message,
    private val sessionUserId: String,
    private val chatId: String,
    private val wireForRecipient: String,
    private val viewModel: GarrotecViewModel,
    private val text: String,
    private val sessionGen: Long,
    private val launchScope: CoroutineScope,
    private val disappearingSeconds: Int,
    private val replyToId: String?,
) : suspend () -> Unit {

    override suspend fun invoke() {
        val gen = sessionGen
        val uid = sessionUserId
        if (!GarrotecViewModel.sendMessageSessionMatches(gen, viewModel, uid)) return
        when {
            channel == "mesh" -> {
                // The packet reuses the optimistic message's id, so the packet and the on-screen
                // placeholder share one id. fromPk is the session user, toPk is the chat id, and
                // the ciphertext field carries wireForRecipient as given.
                val packet = MeshPacket(
                    id = optimistic.id,
                    fromPk = uid,
                    toPk = chatId,
                    ciphertext = wireForRecipient,
                )
                // The result of sendPackets is passed unchanged to the Main-thread continuation,
                // together with the chat id, the optimistic message and the captured session
                // values.
                val sent = viewModel.meshManager.sendPackets(listOf(packet))
                withContext(
                    Dispatchers.Main,
                    GarrotecViewModelSendMessageClosure1x1x1(sent, viewModel, chatId, optimistic, gen, uid),
                )
            }
            // The IMAP-only path sends wireForRecipient, and its
            // onServerSend always returns false so the server is never tried.
            channel == "imap" -> {
                val ch = viewModel.imapFallback.send(
                    chatId = chatId,
                    text = wireForRecipient,
                    onServerSend = { false },
                )
                withContext(Dispatchers.Main) {
                    viewModel.applyImapResult(ch, chatId, optimistic, gen, uid)
                }
            }
            else -> {
                // onServerSend tries the server first. It reports whether the server took the
                // message; a refusal, no answer or an exception gives false, which lets
                // imapFallback use IMAP instead.
                val ch = viewModel.imapFallback.send(
                    chatId = chatId,
                    text = wireForRecipient,
                    onServerSend = {
                        launchScope.runCatching {
                            // A positive disappearingSeconds selects the disappearing-message
                            // endpoint, which takes no reply id. Zero or a negative value sends a
                            // normal message, and a null replyToId is sent as an empty string.
                            if (disappearingSeconds > 0) {
                                viewModel.api.sendMessageDisappear(wireForRecipient, chatId, disappearingSeconds)
                            } else {
                                viewModel.api.sendMessage(text = wireForRecipient, friendKey = chatId, replyToId = replyToId.orEmpty())
                            }
                        }.map { viewModel.jsonOk(it) }.getOrDefault(false)
                    },
                )
                // The channel string returned by imapFallback decides whether applyFallbackResult
                // reloads, marks the message as IMAP-sent, or removes it.
                withContext(Dispatchers.Main) {
                    viewModel.applyFallbackResult(ch, chatId, optimistic, gen, uid)
                }
            }
        }
    }
}
