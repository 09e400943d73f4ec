package app.attachment

import org.json.JSONObject

/**
 * Builds the request of an attachment sent over the IMAP backup channel: the same fields that
 * GarrotecAPI.imapSendMedia posts, ready for GarrotecAPI.imapSendMediaEnvelope. An empty file name
 * and a size of zero are left out.
 */
object AttachmentSender {
    @JvmStatic
    fun send(friendKey: String, mediaId: String, mediaType: String, filename: String, size: Int): JSONObject {
        val body = JSONObject().put("friend_key", friendKey).put("media_id", mediaId).put("media_type", mediaType)
        if (filename.isNotEmpty()) body.put("filename", filename)
        if (size > 0) body.put("size", size)
        return body
    }
}
