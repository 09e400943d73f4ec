/*
 * Sets a float state to a progress value from inside a coroutine.
 */
package app.ui.compose

import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.CoroutineScope

/**
 * Writes [target] into [state].
 */
internal suspend fun CoroutineScope.ProgressUpdate(target: Float, state: MutableFloatState) {
    state.floatValue = target
}
