@file:JvmName("SendSuperEmoji")

package su.garrotec.viewmodel

/**
 * Sends [emoji] to the open chat as a super emoji (the emoji panel's long press), as a reply to
 * [replyToId] ([replyToText], [replyToSender]) while one is chosen. Guess: no transport marks a
 * message super, so it goes through the plain send path.
 */
fun GarrotecViewModel.sendSuperEmoji(emoji: String, replyToId: String, replyToText: String, replyToSender: String) {
    val chatId = currentChatId ?: return
    sendMessage(chatId, emoji, replyToId.ifEmpty { null }, replyToText.ifEmpty { null }, replyToSender.ifEmpty { null })
}
