package app.ui.compose

import androidx.compose.runtime.MutableState
import app.camera.PlaybackError
import app.camera.PlayerListener

class PlaybackListener(
    private val onStart: () -> Unit,
    private val started: MutableState<Boolean>,
    private val onReady: () -> Unit,
    private val readyFlag: MutableState<Boolean>,
    private val onFinish: () -> Unit,
    private val hasFailed: MutableState<Boolean>,
) : PlayerListener {
    /**
     * The started flag makes onStart run only once, however many start events arrive.
     */
    override fun onStart() {
        if (!started.value) {
            started.value = true
            onStart.invoke()
        }
    }

    override fun onStatusChanged(state: Int) {
        // State 4: playback has reached the end
        if (state == 4) {
            // onReady fires at most once per listener, and only after playback has started.
            if (started.value && !readyFlag.value) {
                readyFlag.value = true
                onReady()
            }
        }
    }

    /**
     * Any error marks the playback as failed and runs onFinish.
     */
    override fun onError(error: PlaybackError) {
        error.message
        hasFailed.value = true
        onFinish()
    }
}
