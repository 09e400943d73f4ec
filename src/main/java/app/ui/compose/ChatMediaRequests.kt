@file:JvmName("ChatMediaRequestsKt")

package app.ui.compose

import androidx.compose.runtime.State
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.forwardPhotoToFriend

/** Whether [this] message carries a photo ([MessageDialogs.hasImage]). */
val Message.hasImage: Boolean get() = MessageDialogs.hasImage(this)

/** Whether [message] carries a photo, in the call form of the media column's items. */
fun hasImage(message: Message): Boolean = MessageDialogs.hasImage(message)

/** The value of a flag state, in the call form of the chat rows. */
fun State<Boolean>.readBooleanState(): Boolean = value

/**
 * A new caption [text] for media [message] of the open chat: the server is told over
 * /api/edit_message and the chat shows it at once (as the composer's edit does).
 */
fun GarrotecViewModel.requestEditMessage(message: Message, text: String) {
    val chatId = currentChatId ?: return
    io {
        // A refused edit (success false) puts the old caption back.
        if (runCatching { api.editMessage(chatId, message.id, text) }.getOrNull()?.optBoolean("success") != true) main {
            val at = messages.indexOfFirst { it.id == message.id }
            if (at >= 0) messages[at] = messages[at].copy(text = message.text, isEdited = message.isEdited)
            setToast("Не удалось изменить сообщение")
        }
    }
    val index = messages.indexOfFirst { it.id == message.id }
    if (index >= 0) messages[index] = messages[index].copy(text = text, isEdited = true)
}

/**
 * Forwards media [message] to friend [chatId] with caption [text] (the photo, else the video).
 * [silent] has no counterpart in the forward calls and is not used.
 */
@Suppress("UNUSED_PARAMETER")
fun GarrotecViewModel.requestLog(message: Message, chatId: String, text: String, silent: Boolean) {
    io {
        if (message.hasImage) forwardPhotoToFriend(message, chatId, text) else forwardVideoToFriend(message, chatId, text)
    }
}
