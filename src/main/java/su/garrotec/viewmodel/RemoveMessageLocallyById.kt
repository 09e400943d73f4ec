package su.garrotec.viewmodel

/**
 * Finds a message by [messageId] in the active chat (preferred) or any
 * cached chat, then removes it locally from that chat.
 */
fun GarrotecViewModel.removeMessageLocallyById(messageId: String) {
    val targetChat = when {
        // A match in the open chat's messages wins; otherwise the first cached chat containing the
        // id is used.
        currentChatId != null && messages.any { it.id == messageId } -> currentChatId
        else -> chatMessagesCache.entries.firstOrNull { (_, list) ->
            list.any { it.id == messageId }
        }?.key
    }
    // If no chat holds the id, nothing is removed.
    if (targetChat != null) removeMessagesLocally(targetChat, setOf(messageId))
}
