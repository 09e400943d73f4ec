/*
 * Immutable playback snapshot for one track; derive updated states with copy().
 */
package app.ui.compose

data class MusicPlayState(
    val musicId: String = "",
    val isPlaying: Boolean = false,
    val isLoading: Boolean = false,
    val progressSec: Float = 0f,
    val durationSec: Float = 0f
)
