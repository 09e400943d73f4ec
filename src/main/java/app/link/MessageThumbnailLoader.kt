/*
 * Picks a thumbnail source for a chat message. A non-blank image wins; otherwise any non-blank
 * video field loads a local video poster; otherwise the result is null.
 */
package app.link

import android.graphics.Bitmap
import su.garrotec.viewmodel.Message

class MessageThumbnailLoader(
    private val owner: MessageForwarder,
    private val message: Message,
) {
    suspend fun load(): Bitmap? {
        return when {
            message.image.isNotBlank() -> owner.viewModel.loadChatPhotoBitmap(message)
            message.video.isNotBlank() || message.videoId.isNotBlank() || message.mediaVideoId.isNotBlank() ->
                owner.viewModel.loadChatVideoPosterLocal(message)
            else -> null
        }
    }
}
