/*
 * Coroutine body that resets playback UI state. Unless phase is 2, it sets phase to 0, zeroes the
 * visible progress and stops audio for the message's id. State is cleared before the stop call.
 */
package app.ui.compose

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import app.media2.MediaPlaybackUtil as MessageAudioPlayer
import su.garrotec.viewmodel.Message

class PlaybackResetCoroutine(val visibleProgress: MutableFloatState, val phase: MutableIntState, val msg: Message) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Phase 2 is left as it is; any other phase is reset
        if (phase.intValue != 2) {
            phase.intValue = 0
            visibleProgress.floatValue = 0f
            MessageAudioPlayer.stop(msg.id)
        }
    }
}
