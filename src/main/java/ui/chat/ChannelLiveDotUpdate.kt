/*
 * Writes the wall-clock time into a shared Compose state in a loop that ends only when the calling
 * coroutine is cancelled.
 */
package ui.chat

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Refreshes the current time every 30 seconds
internal class ChannelLiveDotUpdate(private val state: MutableState<Long>) {
    suspend fun run() {
        while (true) {
            val now = System.currentTimeMillis()
            state.value = now
            delay(30000L)
        }
    }
}
