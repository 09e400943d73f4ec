package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Сообщения с эфемерными маркерами: одноразовые (viewOnce) и с таймером исчезновения (disappearAt).
 * Именно для них при восстановлении надо снести локальные артефакты.
 */
private fun isEphemeral(message: Message): Boolean = message.disappearAt > 0L || message.viewOnce

/**
 * Восстанавливает chatMessagesCache из двух источников (зашифрованный архив поверх легаси-JSON в prefs)
 * и применяет результат на главном потоке.
 */
internal class GarrotecViewModelRestorePersistedChatMessagesClosure(
    private val model: GarrotecViewModel,
    private val accountPk: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val resetByPeer = LinkedHashMap<String, Long>()
        val resetSeqByPeer = LinkedHashMap<String, Long>()
        // Any archive parse or load failure yields an empty map, which the empty check below treats as
        // nothing to restore; a malformed legacy cache is ignored and the archive is kept.
        val restoredByPeer = runCatching {
            val archiveByPeer = model.encryptedChatArchive.loadPayloads(accountPk)
            val fromArchive = buildMap<String, List<Message>> {
                archiveByPeer.forEach { (peer, json) ->
                    val root = JSONObject(json)
                    // An archive entry without a messages array is skipped, and its reset marks
                    // are not recorded either.
                    val array = root.optJSONArray("messages") ?: return@forEach
                    // Entries that are not objects or that the parser rejects become null and are
                    // dropped, so a list may be shorter than the array.
                    put(peer, List(array.length()) { index -> array.optJSONObject(index)?.let(model::messageFromChatCacheJson) }.filterNotNull())
                    // A missing reset mark is stored as zero, so every archived peer gets a value
                    // in both reset maps.
                    resetByPeer[peer] = root.optLong("archive_reset_at_ms", 0L)
                    resetSeqByPeer[peer] = root.optLong("archive_reset_seq", 0L)
                }
            }
            val stored = model.prefs.getString("chat_messages_cache_v1", "") ?: ""
            if (stored.isBlank()) {
                fromArchive
            } else {
                // Легаси-кэш дополняет только тех собеседников, которых нет в архиве.
                val root = runCatching { JSONObject(stored) }.getOrNull() ?: return@runCatching fromArchive
                buildMap<String, List<Message>> {
                    putAll(fromArchive)
                    for (peer in root.keys()) {
                        if (containsKey(peer)) continue
                        val array = root.optJSONArray(peer) ?: continue
                        val messages = List(array.length()) { index -> array.optJSONObject(index)?.let(model::messageFromChatCacheJson) }.filterNotNull()
                        // Legacy peers whose messages all fail to parse are left out entirely.
                        if (messages.isNotEmpty()) put(peer, messages)
                    }
                }
            }
        }.getOrDefault(emptyMap())
        if (restoredByPeer.isEmpty()) return
        // One message may appear under several peers; distinctBy on id removes its artifacts only
        // once.
        val ephemeralRestored = restoredByPeer.values.asSequence().flatten().filter { isEphemeral(it) }.distinctBy { it.id }.toList()
        // The apply step touches view model state, so it runs on the main dispatcher, immediately
        // if already there.
        withContext(Dispatchers.Main.immediate) {
            model.applyRestoredChatMessages(accountPk, ephemeralRestored, restoredByPeer, resetByPeer, resetSeqByPeer)
        }
    }
}
