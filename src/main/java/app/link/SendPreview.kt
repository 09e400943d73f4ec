/*
 * Sends a message thumbnail, base64-encoded, to the active peer as a preview message.
 */
package app.link

import android.util.Base64
import org.json.JSONObject

class SendPreview(private val itemId: String?) : Subroutine<Unit> {
    override suspend fun run() {
        // A null itemId throws here, outside runCatching.
        val id = itemId!!
        // Without a UI bridge, nothing is sent.
        val bridge = LinkManager.uiBridge ?: return
        val bytes = runCatching { bridge.loadMessageThumbnail(id) }.getOrNull()
        val data = bytes?.let { Base64.encodeToString(it, Base64.NO_WRAP) } ?: ""
        LinkManager.sendJsonToActive(
            JSONObject()
                .put("kind", "preview")
                .put("id", id)
                .put("data", data),
        )
    }
}
