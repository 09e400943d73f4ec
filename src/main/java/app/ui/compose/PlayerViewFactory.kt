/*
 * A single function object whose behaviour is fixed by the switch code given at construction,
 * covering the create and update steps for showing an ExoPlayer in views. Codes 1, 3, 5, 6, 7 and
 * 9 take a Context and return a new PlayerView bound to player. These differ in resize mode,
 * background and how the view is built. Codes 2, 4 and 8, and any other code, take an existing
 * PlayerView and rebind it. Code 0 returns a DisposeAction. The argument's type must match the
 * code, or the cast throws ClassCastException.
 */
package app.ui.compose

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.actions.DisposeAction
import su.garrotec.R

class PlayerViewFactory(
    val player: ExoPlayer,
    val switch: Int,
) : Function1<Any?, Any> {

    override fun invoke(p1: Any?): Any {
        when (switch) {
            0 -> {
                // Ignores p1 and hands back an action built around the same player.
                return DisposeAction(player, 6)
            }
            1 -> {
                val it = p1 as Context
                return PlayerView(it, null).apply {
                    val audio = this
                    // Controls are hidden, and resize mode 4 (zoom) fills the view, cropping video
                    // that does not match its aspect ratio.
                    audio.setUseController(false)
                    audio.setResizeMode(4)
                    audio.setBackgroundColor(Color.BLACK)
                    audio.setPlayer(player)
                }
            }
            2 -> {
                (p1 as PlayerView).setPlayer(player)
            }
            3 -> {
                // Builds the same view as code 1.
                val it = p1 as Context
                return PlayerView(it, null).apply {
                    val picture = this
                    picture.setUseController(false)
                    picture.setResizeMode(4)
                    picture.setBackgroundColor(Color.BLACK)
                    picture.setPlayer(player)
                }
            }
            4 -> {
                (p1 as PlayerView).setPlayer(player)
            }
            5 -> {
                val it = p1 as Context
                return PlayerView(it, null).apply {
                    val view = this
                    view.setPlayer(player)
                    view.setUseController(false)
                    // Resize mode 0 (fit) shows the whole frame, letterboxed against the black
                    // background.
                    view.setResizeMode(0)
                    view.setBackgroundColor(Color.BLACK)
                }
            }
            6 -> {
                val it = p1 as Context
                return PlayerView(it, null).apply {
                    val view = this
                    view.setUseController(false)
                    view.setResizeMode(4)
                    // A zero colour is fully transparent, so whatever lies behind the view shows
                    // through the shutter and background.
                    view.setShutterBackgroundColor(0)
                    view.setBackgroundColor(0)
                    view.setPlayer(player)
                }
            }
            7 -> {
                val it = p1 as Context
                // Built from a layout resource, so attributes set in that layout apply. The null
                // parent and false leave the view unattached for the caller to place.
                return (LayoutInflater.from(it).inflate(R.layout.video_player_view, null as ViewGroup?, false) as PlayerView)
                    .apply {
                        val view = this
                        view.setUseController(false)
                        view.setResizeMode(4)
                        view.setPlayer(player)
                    }
            }
            8 -> {
                val view = p1 as PlayerView
                // Rebinds only when a different player is attached, skipping a redundant setPlayer
                // on repeated updates.
                if (view.getPlayer() !== player) view.setPlayer(player)
            }
            9 -> {
                val it = p1 as Context
                return PlayerView(it, null).apply {
                    val view = this
                    view.setUseController(false)
                    view.setResizeMode(0)
                    // Fit mode with both shutter and background black, unlike code 6, which makes
                    // them transparent.
                    view.setShutterBackgroundColor(Color.BLACK)
                    view.setBackgroundColor(Color.BLACK)
                    view.setPlayer(player)
                }
            }
            else -> {
                // Any code not listed above, including negatives and values over 9, lands here. It
                // also keeps the screen on while the view is shown.
                val view = p1 as PlayerView
                view.setPlayer(player)
                view.setKeepScreenOn(true)
            }
        }
        // Create branches return their view early, so only the update branches reach this line.
        return Unit
    }
}
