package app.ui.compose

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

/**
 * The update step of a video message's AndroidView (the view PlayerViewFactory built): it keeps
 * [player] attached to the view and keeps the screen on while [isPlaying] says the video plays.
 * [switch] 1 is the video message card; other values only reattach the player.
 */
class PlayerViewUpdater(
    val player: ExoPlayer,
    val isPlaying: MutableState<Boolean>,
    val switch: Int,
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        val playerView = view as? PlayerView ?: return
        if (playerView.player !== player) playerView.player = player
        if (switch == 1) playerView.keepScreenOn = isPlaying.value
    }
}
