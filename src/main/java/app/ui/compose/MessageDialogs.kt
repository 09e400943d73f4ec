@file:JvmName("MessageDialogs")

package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.imePadding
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
import su.garrotec.viewmodel.GarrotecViewModel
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
