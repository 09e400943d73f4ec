/*
 * Loads chat summaries on the IO dispatcher and then assigns them to the Compose list state,
 * replacing the previous list.
 */
package ui.lios

import androidx.compose.runtime.MutableState
import lios.ChatSummary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class ChatListUpdater(private val listState: MutableState<List<ChatSummary>>) {
  suspend fun update() {
    listState.value = withContext(Dispatchers.IO) { ChatListLoader().load() }
  }
}
