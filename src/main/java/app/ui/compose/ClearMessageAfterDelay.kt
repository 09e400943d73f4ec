/*
 * Clears a shown message after 1.8 seconds, including any message set during the wait; does
 * nothing when none is set.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun clearMessageAfterDelay(message: MutableState<String?>) {
    if (message.value != null) {
        delay(1800L)
        message.value = null
    }
}
