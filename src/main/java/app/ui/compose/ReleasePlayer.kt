/*
 * Stops this message's playback once a different message becomes the current one, and clears its
 * playing and visible flags.
 */
package app.ui.compose

import app.ui.compose.MessageContent.Companion.getStateFlag as isOpen
import app.ui.compose.MessageContent.Companion.setIsOpen
import app.ui.compose.MessageContent.Companion.setIsSelected
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import su.garrotec.viewmodel.Message

internal suspend fun releasePlayer(
    currentId: String?,
    message: Message,
    playingState: MutableState<Boolean>,
    playerState: MutableState<ExoPlayer?>,
    visibleState: MutableState<Boolean>
) {
    // Another message became current: stop this one's playback
    if (currentId != null && currentId != message.id && isOpen(playingState)) {
        // isOpen is getStateFlag imported under another name; a null current id or a matching one
        // leaves all state as is.
        val player = playerState.value
        // A null player skips the pause, but both flags below are still reset.
        player?.let { it.pause() }
        setIsOpen(playingState, false)
        setIsSelected(visibleState, false)
    }
}
