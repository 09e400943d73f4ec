@file:JvmName("MessageDialogs")

package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import su.garrotec.viewmodel.Message

/**
 * The one-line preview of [message] in reply quotes and dialogs: its text, or else a label for the kind of
 * attachment it carries (a document before music, music before a video message, and so on down to stickers).
 */
fun previewText(message: Message): String {
    if (message.text.isNotBlank()) return message.text
    return when {
        message.docId.isNotEmpty() -> {
            val docFilename = message.docFilename
            "Документ: ${if (docFilename.isBlank() || docFilename.startsWith("document:")) "Документ" else docFilename}"
        }
        message.musicData.isNotEmpty() || message.musicId.isNotEmpty() ->
            "Музыка: ${if (message.musicTitle.isBlank()) "Музыка" else message.musicTitle}"
        message.isVideoMessage -> "Видеосообщение"
        message.voice.isNotEmpty() -> "Голосовое сообщение"
        message.image.isNotEmpty() -> "Фото"
        message.video.isNotEmpty() || message.videoId.isNotEmpty() || message.mediaVideoId.isNotEmpty() -> "Видео"
        message.stickerData.isNotEmpty() -> "Стикер"
        else -> "Сообщение"
    }
}

/**
 * The confirmation before replying to [message]: the card of [SafeReplyConfirmDialog] in a dialog. [showPreview]
 * is the flag the card reads as its own-chat case ("Ответить себе"); otherwise it names [peerDisplayName].
 * Cancelling and dismissing both call [onDismiss].
 */
@Composable
fun safeReplyConfirmDialog(
    message: Message,
    showPreview: Boolean,
    peerDisplayName: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    Dialog(onDismissRequest = onDismiss) {
        SafeReplyConfirmDialog(showPreview, peerDisplayName, message, onDismiss, onConfirm)()
    }
}
