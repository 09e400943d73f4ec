/*
 * Returns the runtime's pending restores as chat summaries, or an empty list if the call throws.
 */
package ui.lios

import lios.ChatSummary
import lios.LiosRuntime

internal class ChatListLoader {
  suspend fun load(): List<ChatSummary> = runCatching {
    LiosRuntime.instance.pendingRestores()
  }.getOrDefault(emptyList())
}
