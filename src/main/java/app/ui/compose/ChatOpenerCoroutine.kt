package app.ui.compose

import app.chat.ui.UpdatePresence
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.GarrotecViewModel
import kotlinx.coroutines.launch

class ChatOpenerCoroutine(val viewModel: GarrotecViewModel, val application: GarrotecApplication
) {
    /**
     * Does nothing when there is no current chat id or it is blank; otherwise presence is updated
     * for that chat with the manager's stored timestamp and the current identity's public key.
     */
    suspend fun run() {
        viewModel.currentChatId?.takeIf { it.isNotBlank() }?.let { chatId ->
            val presence = application.presenceManager
            if (chatId.isNotBlank()) {
                val timestamp = presence.timestamp
                val publicKey = presence.identity.current().publicKey()
                presence.scope.launch(block = UpdatePresence(presence, chatId, timestamp, publicKey, null))
            }
        }
    }
}
