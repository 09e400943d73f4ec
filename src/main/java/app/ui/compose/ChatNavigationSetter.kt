/*
 * Picks the screen to show: auth when logged out, otherwise the pending external chat if its id is
 * set, otherwise the chat list.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel

suspend fun ChatNavigationSetter(
    viewModel: GarrotecViewModel,
    screenState: MutableState<String>
) {
    when {
        !viewModel.isLoggedIn -> {
            screenState.value = "auth"
        }

        viewModel.externalChatId.isNotBlank() -> {
            val externalChatId = viewModel.externalChatId
            val externalChatName = viewModel.externalChatName
            viewModel.openChat(
                externalChatId,
                if (externalChatName.isNotBlank()) externalChatName else "Чат"
            )
            // Called only after openChat has already been given the id and name.
            viewModel.consumeExternalChatOpen()
            screenState.value = "chat"
        }

        else -> {
            screenState.value = "chats"
        }
    }
}
