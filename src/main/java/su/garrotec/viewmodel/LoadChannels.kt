/*
 * Fetches the channel list and parses each entry. For E2EE channels it checks whether a local
 * group key exists for their current key version. It publishes the list on the main thread, then
 * loads covers for those channel ids. Non-ok replies go to onChannelsJsonError on the main thread.
 * The private helpers below set channelLoading and error.
 */
package su.garrotec.viewmodel

import app.attachment.GroupCrypto
import org.json.JSONArray
import org.json.JSONObject

suspend fun GarrotecViewModel.loadChannels() {
    main(ViewModelToastDeferred(this, 18) as () -> Unit)
    try {
        val j = api.channelList()
        if (j.jsonOk()) {
            // If none of these keys gives an array, an empty one is used, so an ok reply with no
            // array still publishes an empty list.
            val arr = j.firstArray("channels", "items", "data", "result") ?: JSONArray()
            val raw = buildList {
                for (i in 0 until arr.length()) {
                    val obj = arr.optJSONObject(i) ?: continue
                    // Entries that are not JSON objects, or that parseChannel rejects with null,
                    // are skipped.
                    parseChannel(obj)?.let { add(it) }
                }
            }
            // E2EE: канал помечаем как имеющий ключ, если локально лежит
            // ключ для актуальной версии (scope="channel", scopeTag=id).
            // Сам ключ здесь не нужен — сразу затираем.
            val channels = raw.map { ch ->
                if (!ch.e2eeEnabled || ch.e2eeKeyVersion <= 0) ch
                else {
                    // The lookup only runs for enabled channels with version 1 or higher; others
                    // keep e2eeKeyAvailable as parsed.
                    val key = GroupCrypto.loadGroupKey(
                        appCtx, "channel", ch.channelId, ch.e2eeKeyVersion
                    )
                    if (key != null) key.fill(0)
                    ch.copy(e2eeKeyAvailable = key != null)
                }
            }
            main(ListUpdateTask(this, ArrayList(channels), 7) as () -> Unit)
            // Обложки подгружаем уже после того, как список показан.
            loadChannelCovers(channels.map { it.channelId })
        } else main { onChannelsJsonError(j) }
    } catch (e: Exception) { main(ExceptionActionRunner(this, e, 12) as () -> Unit) }
}

private fun GarrotecViewModel.markChannelsLoading() {
    channelLoading = true
}

/**
 * Stores the list and clears channelLoading; the error handlers below clear the same flag, so it
 * resets on every outcome.
 */
private fun GarrotecViewModel.applyChannels(channels: List<Channel>) {
    this.channels = channels
    channelLoading = false
}

private fun GarrotecViewModel.onChannelsJsonError(j: JSONObject) {
    channelLoading = false
    error = "Ошибка загрузки каналов: ${jsonError(j)}"
}

private fun GarrotecViewModel.onChannelsException(e: Exception) {
    channelLoading = false
    error = "Ошибка загрузки каналов: ${e.message ?: "network"}"
}
