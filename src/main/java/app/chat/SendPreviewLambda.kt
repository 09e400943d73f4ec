/*
 * Records a chat's preview after a message is sent: a text-only preview is saved at once, and for
 * image or video a thumbnail is then built and the preview is saved again with its path.
 */
package app.chat

import kotlinx.coroutines.CoroutineScope
import su.garrotec.network2.NewMessage

class SendPreviewLambda(
    private val chat: ChatPreviewCache,
    private val previewText: String,
    private val chatId: String,
    private val kind: String,
    private val fileId: String,
    private val fileName: String,
    private val mimeType: String,
    private val localPath: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val chatStore = chat
        // Dividing by 1000.0 keeps the millisecond part in the seconds, e.g. 1700000000123 ms
        // becomes 1700000000.123.
        val timestamp = System.currentTimeMillis() / 1000.0
        // A blank preview text falls back to a label picked by kind, and any unlisted kind gets
        // the generic label.
        val text = previewText.ifBlank {
            when (kind) {
                "image" -> "📷 Фото"
                "video" -> "🎥 Видео"
                "audio" -> "🎙 Голосовое"
                "document" -> "📄 Документ"
                else -> "Новое сообщение"
            }
        }
        chatStore.savePreview(chatId, text, timestamp, kind)
        // Only image and video messages get a thumbnail in the preview.
        if (kind == "image" || kind == "video") {
            val request = NewMessage(
                chatId,
                fileId,
                fileName,
                mimeType,
                localPath,
                kind == "image",
                kind == "video"
            )
            val path = chatStore.lookupChatName(chatId)
            val thumbnailPath = chatStore.createThumbnail(request, path)
            // A blank path means no thumbnail was made, so the earlier text-only preview stands.
            if (thumbnailPath.isNotBlank()) chat.savePreview(chatId, text, timestamp, kind, thumbnailPath)
        }
    }
}
