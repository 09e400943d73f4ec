/*
 * Adds one to the recording seconds counter on each call while active; when inactive the counter
 * stays unchanged.
 */
package app.ui.compose

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.RecordingCounterEffect(active: Boolean, recordingSeconds: MutableIntState): Unit {
    if (active) {
        recordingSeconds.intValue = recordingSeconds.intValue + 1
    }
}
