/*
 * When the view model holds a non-blank current chat id and the server store returns a public key,
 * launches an UpdatePresence job in the app dependencies' scope with that chat id and the
 * generation read at call time.
 */
package app.ui.compose

import app.chat.ui.UpdatePresence
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.GarrotecViewModel
import kotlinx.coroutines.launch

class ChatOpenerCoroutine(val viewModel: GarrotecViewModel, val application: GarrotecApplication
) {
    suspend fun run() {
        viewModel.currentChatId?.takeIf { it.isNotBlank() }?.let { chatId ->
            val presence = application.appDependencies()
            if (chatId.isNotBlank()) {
                val timestamp = presence.generation
                // A null public key ends the let block, so no presence job is launched.
                val publicKey = presence.app.serverStore.getPublicKey() ?: return@let
                presence.scope.launch { UpdatePresence(presence, chatId, timestamp, publicKey)(this) }
            }
        }
    }
}
