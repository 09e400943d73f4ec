package su.garrotec.viewmodel

import app.attachment.CryptoManager
import app.chat.sync.ImapPacket

/**
 * Keeps a message sent by IMAP in the chat's cached list, so a reload of the chat from the
 * server (which doesn't hold it) keeps showing it.
 */
fun GarrotecViewModel.rememberSentImapMessage(chatId: String, message: Message) {
    val sent = message.copy(
        transport = MessageTransport.IMAP,
        localTransportTs = message.localTransportTs.takeIf { it > 0L } ?: System.currentTimeMillis(),
    )
    val cached = chatMessagesCache[chatId].orEmpty()
    chatMessagesCache[chatId] = cached.filter { it.id != sent.id } + sent
    scheduleChatMessagesCachePersist(CHAT_PERSIST_DELAY_MS)
}

/**
 * One packet from the IMAP inbox (on the main thread): a text from a friend is decrypted with
 * their key [peerKey] and added to their chat, shown at once when it is open, else announced like
 * a new message. Returns whether the packet may be acknowledged; packets of other types or without a
 * sender are acknowledged and dropped.
 */
fun GarrotecViewModel.handleImapIncoming(pkt: ImapPacket, peerKey: String): Boolean {
    val from = pkt.fromPk
    if (from.isBlank() || pkt.type != "text") return true
    val text = CryptoManager.decryptText(appCtx, peerKey, pkt.text)
    val ts = pkt.ts.takeIf { it > 0L } ?: System.currentTimeMillis()
    val message = Message(
        id = pkt.id,
        text = text,
        sender = from,
        timestamp = ts.toString(),
        transport = MessageTransport.IMAP,
        localTransportTs = ts,
    )
    val cached = chatMessagesCache[from].orEmpty()
    if (cached.none { it.id == message.id }) {
        chatMessagesCache[from] = cached + message
        scheduleChatMessagesCachePersist(CHAT_PERSIST_DELAY_MS)
    }
    if (currentChatId == from) {
        if (messages.none { it.id == message.id }) messages.add(message)
    } else {
        val name = friends.firstOrNull { it.publicKey == from }?.username.orEmpty()
        onNewMessage?.invoke(name, text, from, message.id)
    }
    return true
}
