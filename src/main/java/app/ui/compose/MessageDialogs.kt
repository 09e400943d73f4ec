@file:JvmName("MessageDialogs")

package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import ui.lios.LiosCircleButton

/**
 * The open chat: its messages, a field to write and send one, and buttons for a file and for the
 * checkers game with the peer; back closes the chat.
 */
@Composable
fun ChatScreen(vm: GarrotecViewModel, onOpenFilePicker: () -> Unit, onOpenGame: () -> Unit, onBack: () -> Unit) {
    var text by remember { mutableStateOf("") }
    ScreenPage(vm.currentChatName, onBack) {
        LazyColumn(Modifier.fillMaxWidth().weight(1f)) {
            items(vm.messages, key = { it.id }) { message ->
                ScreenListRow(if (message.sender == vm.publicKey) "Вы" else vm.currentChatName, message.text)
            }
        }
        Row(
            Modifier.fillMaxWidth().navigationBarsPadding().imePadding(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            LiosCircleButton(icon = Icons.Default.AttachFile, description = "Файл", onClick = onOpenFilePicker)
            LiosCircleButton(icon = Icons.Default.SportsEsports, description = "Игра", onClick = onOpenGame)
            OutlinedTextField(text, { text = it }, Modifier.weight(1f))
            LiosCircleButton(icon = Icons.AutoMirrored.Filled.Send, description = "Отправить", onClick = {
                if (text.isNotBlank()) {
                    vm.sendMessage(text.trim())
                    text = ""
                }
            })
        }
    }
}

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

/** Writes [value] into a boolean flag state. */
fun androidx.compose.runtime.MutableState<in Boolean>.writeFlag(value: Boolean) {
    this.value = value
}

/** Marks a boolean state active ([value] true) or not. */
fun writeActive(state: androidx.compose.runtime.MutableState<in Boolean>, value: Boolean) {
    state.value = value
}

/** Writes [value] into a boolean flag state. */
fun assignFlag(state: androidx.compose.runtime.MutableState<in Boolean>, value: Boolean) {
    state.value = value
}

/** Writes [value] into a boolean flag state. */
fun setFlag(state: androidx.compose.runtime.MutableState<in Boolean>, value: Boolean) {
    state.value = value
}

/** The current value of a boolean state. */
fun readBooleanState(state: androidx.compose.runtime.State<Boolean>): Boolean = state.value

/** The current value of a float state. */
fun readFloatState(state: androidx.compose.runtime.State<Float>): Float = state.value

/** The current value of a counter state; an unset counter reads 0. */
fun readIntValue(state: androidx.compose.runtime.State<Int?>): Int = state.value ?: 0
