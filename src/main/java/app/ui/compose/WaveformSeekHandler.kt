package app.ui.compose

import android.content.Context
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

/**
 * A tap or drag on the music card's waveform (MusicBubbleContent2): on the current track
 * ([active]) it seeks to that fraction of the length in [state] with a haptic tick; on another
 * track it starts that one ([TrackAction]).
 */
class WaveformSeekHandler(
    private val active: Boolean,
    private val state: MusicPlayState,
    private val haptics: HapticFeedback,
    private val track: MusicMessage,
    private val context: Context,
    private val prepareFile: Function1<*, *>?,
) : (Float) -> Unit {
    override fun invoke(fraction: Float) {
        if (active) {
            haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            MusicPlayer.seekTo(fraction * state.durationSec)
        } else {
            TrackAction(track, context, prepareFile, 0).invoke()
        }
    }
}
