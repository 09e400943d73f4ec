/*
 * Hides the view after 3.5 seconds, but only if it was both visible and playing when called.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun HideAfterDelayCoroutine(
    visible: MutableState<Boolean>,
    playing: MutableState<Boolean>,
) {
    if (visible.value && playing.value) {
        delay(3500)
        visible.value = false
    }
}
