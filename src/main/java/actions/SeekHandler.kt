package actions

import app.ui.compose.MusicPlayState
import app.ui.compose.MusicPlayer

/**
 * The music card's control-row slider (MusicBubbleContent2): while the card's track is the one
 * playing ([active]), a slide to a fraction seeks the player there within the track's length in
 * [state].
 */
class SeekHandler(private val active: Boolean, private val state: MusicPlayState) : (Float) -> Unit {
    override fun invoke(fraction: Float) {
        if (active) MusicPlayer.seekTo(fraction * state.durationSec)
    }
}
