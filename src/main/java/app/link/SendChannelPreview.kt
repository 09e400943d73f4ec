/*
 * Loads a channel post's cover through the UI bridge and sends it, base64-encoded, to the active
 * peer as a channelPreview message.
 */
package app.link

import android.util.Base64
import org.json.JSONObject

class SendChannelPreview(
    private val channelId: String,
    private val postId: String?,
    private val partIndex: String,
) : Subroutine<Unit> {
    override suspend fun run() {
        // A null postId makes the !! throw inside runCatching, so it ends as null like a failed
        // load or missing bridge.
        val bytes = runCatching { LinkManager.uiBridge?.loadCoverBytes(channelId, postId!!, partIndex) }
            .getOrNull()
        // Канал успели сменить — превью уже не нужно.
        if (channelId != LinkManager.channelId) return
        // Missing bytes still send the message, with empty data.
        val data = bytes?.let { Base64.encodeToString(it, Base64.NO_WRAP) } ?: ""
        LinkManager.sendJsonToActive(
            JSONObject()
                .put("kind", "channelPreview")
                .put("id", channelId)
                .put("post", postId)
                .put("part", partIndex)
                .put("data", data),
        )
    }
}
