/*
 * Callback that cancels a voice recording: it clears the recording flag, calls discard on the
 * recorder, resets the seconds counter to zero and plays a swish sound.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.media2.SoundPlayer
import app.media2.VoiceRecorder

class VoiceRecordingCanceller(
    val recorder: VoiceRecorder,
    val context: Context,
    val recordingState: MutableState<Boolean>,
    val recordingSeconds: MutableIntState
) : Function0<Unit> {
    override fun invoke() {
        recordingState.value = false
        recorder.discard()
        recordingSeconds.intValue = 0
        SoundPlayer.playSwish(context)
    }
}
