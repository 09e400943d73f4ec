package su.garrotec.viewmodel

import kotlin.text.trim

/**
 * Завершает восстановление на главном потоке: проверяет, что аккаунт не сменился, сносит артефакты
 * эфемерных сообщений, не затирает уже заполненный кэш собеседников и переносит отметки сброса архива.
 */
internal fun GarrotecViewModel.applyRestoredChatMessages(
    accountPk: String,
    ephemeralRestored: List<Message>,
    restoredByPeer: Map<String, List<Message>>,
    resetByPeer: Map<String, Long>,
    resetSeqByPeer: Map<String, Long>,
) {
    // The restore ran off the main thread, so the account may have changed meanwhile; the result
    // is then dropped rather than mixed into another account's cache.
    if (publicKey.trim() != accountPk) return
    removeMessageArtifacts(ephemeralRestored)
    // Peers already in the cache keep their entries, since anything loaded since the restore began
    // is newer than the persisted copy.
    restoredByPeer.forEach { (peer, messages) ->
        if (peer !in chatMessagesCache) chatMessagesCache[peer] = messages.filter(GarrotecViewModelMergeServerArchiveClosure)
    }
    chatArchiveResetAt.putAll(resetByPeer)
    chatArchiveResetSeq.putAll(resetSeqByPeer)
    // Zero delay writes the merged cache back at once, so legacy-only peers also end up in the
    // archive.
    scheduleChatMessagesCachePersist(0L)
}
