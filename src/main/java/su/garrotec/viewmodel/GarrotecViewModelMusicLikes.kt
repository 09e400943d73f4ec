package su.garrotec.viewmodel

/**
 * Likes ([liked] true) or unlikes the track [musicId] shared in the open chat. The chat's messages
 * show the new state at once; the server's like is a toggle, so nothing is sent when the chat
 * already shows the track in that state. The track is kept in (or taken out of) my favourites on the phone.
 */
fun GarrotecViewModel.likeMusic(musicId: String, liked: Boolean) {
    val fk = currentChatId ?: return
    if (messages.any { it.musicId == musicId && it.musicLikedByMe == liked }) return
    for (i in messages.indices) {
        val m = messages[i]
        if (m.musicId == musicId) {
            messages[i] = m.copy(
                musicLikedByMe = liked,
                musicLikeCount = (m.musicLikeCount + if (liked) 1 else -1).coerceAtLeast(0),
            )
        }
    }
    // A liked track is also kept in my favourites on the phone; unliked, it leaves them.
    val messageId = messages.firstOrNull { it.musicId == musicId }?.id
    if (messageId != null) {
        if (liked) saveFavoriteMusic(fk, messageId) else removeFavoriteMusic(fk, messageId)
    }
    io {
        val r = runCatching { api.likeMusic(musicId, fk) }.getOrNull()
        if (!jsonOk(r)) main { error = "Не удалось отметить трек: ${jsonError(r)}" }
    }
}

/**
 * Sets my reaction [emoji] on the track [musicId] shared in the open chat (the music card's
 * reaction row): the chat's messages show it at once, then the server is told.
 */
fun GarrotecViewModel.reactMusic(musicId: String, emoji: String) {
    val fk = currentChatId ?: return
    for (i in messages.indices) {
        val m = messages[i]
        if (m.musicId == musicId) messages[i] = m.copy(musicMyReaction = emoji)
    }
    io {
        val r = runCatching { api.reactMusic(musicId, emoji, fk) }.getOrNull()
        if (!jsonOk(r)) main { error = "Не удалось отправить реакцию: ${jsonError(r)}" }
    }
}

/**
 * Sends my comment [text] on the track [musicId] shared in the open chat (the music card's comment
 * field; the card shows it at once itself).
 */
fun GarrotecViewModel.commentMusic(musicId: String, text: String) {
    val fk = currentChatId ?: return
    io {
        val r = runCatching { api.commentMusic(musicId, text, fk) }.getOrNull()
        if (!jsonOk(r)) main { error = "Не удалось отправить комментарий: ${jsonError(r)}" }
    }
}
