package ui.chat

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Keeps [now] at the wall clock, a tick every 30 seconds, until the calling effect is cancelled
 * (the chat header's risk chip turns stale through it).
 */
suspend fun tickClock(now: MutableState<Long>) {
    while (true) {
        delay(30_000)
        now.value = System.currentTimeMillis()
    }
}
