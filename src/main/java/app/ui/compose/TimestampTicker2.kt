/*
 * Refreshes a timestamp in whole Unix seconds every 30 seconds until the calling coroutine is
 * cancelled.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun timestampTicker2(timestamp: MutableState<Long>) {
    while (true) {
        timestamp.value = System.currentTimeMillis() / 1000
        delay(30000L)
    }
}
