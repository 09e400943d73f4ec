/*
 * Writes the current Unix time in seconds to a state every 15 s until its coroutine is cancelled.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class TimestampTicker(private val nowState: MutableState<Long>) {
    suspend operator fun invoke() {
        while (true) {
            nowState.value = System.currentTimeMillis() / 1000
            delay(15_000)
        }
    }
}
