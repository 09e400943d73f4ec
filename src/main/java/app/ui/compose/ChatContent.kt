/*
 * Builds the chat body: it opens the full-screen dialog window, then shows the view model's
 * messages with the cached favorites set, and it routes taps into the shared selectedMessage
 * state.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.util.FullScreenDialogWindow
import kotlinx.coroutines.CoroutineScope
import ui.chat.ChatFavorites
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

@Composable
fun ChatContent(
    viewModel: GarrotecViewModel,
    favoritesVersion: Int,
    chatId: String,
    scope: CoroutineScope,
    listState: LazyListState,
    context: Context,
    selectedMessage: MutableState<Message?>,
    showDialog: MutableState<Boolean>,
    isLoading: MutableState<Boolean>) {
    FullScreenDialogWindow()
    // remember is keyed on favoritesVersion and chatId, so ChatFavorites is re-read only when one
    // of them changes. toSet keeps the reversed order, and a clicked message becomes the selection
    // while sending a contact clears it.
    ChatOverview(messages = viewModel.messages, favorites = remember(favoritesVersion, chatId) {
        ChatFavorites.getFavorites(context, chatId).reversed().toSet() }, onMessageClick = { msg ->
        selectedMessage.value = msg }, onSendContact = { selectedMessage.value = null })
}
