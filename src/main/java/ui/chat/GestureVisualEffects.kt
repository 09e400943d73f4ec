/*
 * One callback type whose invoke branches on an index, using a target and a flag fixed at
 * construction. The branches are graphics-layer transforms driven by an animated value, showing or
 * hiding a dialog window's system bars, building a dispose action for a file, and seeking the
 * music player. The constructors differ only in argument order, except the MusicPlayState one,
 * which always selects the seek branch. invoke casts its single argument to whatever the chosen
 * branch expects, so a mismatched index and argument fails with a ClassCastException.
 */
package ui.chat

import android.view.View
import android.view.Window
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindowProvider
import app.actions.DisposeAction
import app.ui.compose.DeleteFileOnDispose
import app.ui.compose.MusicPlayState
import app.ui.compose.MusicPlayer
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import java.io.File
import kotlin.ranges.coerceIn

class GestureVisualEffects : (Any?) -> Any? {
    private val index: Int
    private val target: Any?
    private val flag: Boolean

    constructor(target: Any?, flag: Boolean, index: Int) {
        this.index = index
        this.target = target
        this.flag = flag
    }

    constructor(flag: Boolean, info: MusicPlayState) {
        this.index = 3
        this.flag = flag
        this.target = info
    }

    constructor(flag: Boolean, target: Any?, index: Int) {
        this.index = index
        this.flag = flag
        this.target = target
    }

    override fun invoke(p1: Any?): Any? {
        return when (index) {
            0 -> {
                // Tilts and shifts the layer by the current rotation state
                val scope = p1 as GraphicsLayerScope
                if (flag) {
                    val state = target as State<*>
                    scope.rotationZ = (state.value as Number).toFloat()
                    // The shift follows the same angle at a quarter of its value; for example, 12
                    // degrees of rotation gives 3 pixels of translationX.
                    scope.translationX = (state.value as Number).toFloat() * 0.25f
                }
                Unit
            }
            1 -> {
                // Toggles the system bars of the hosting dialog window
                val view = target as View
                val parent = view.parent
                val provider = parent as? DialogWindowProvider
                val window: Window? = provider?.window
                var controller: WindowInsetsControllerCompat? = null
                // Without a dialog window above the view, the controller stays null and both
                // showing and hiding are skipped.
                if (window != null) {
                    controller = WindowInsetsControllerCompat(window, view)
                }
                if (flag) {
                    if (controller != null) {
                        controller.hide(WindowInsetsCompat.Type.systemBars())
                    }
                    if (controller != null) {
                        // Once hidden, the bars can reappear for a while when the user swipes in
                        // from the edge.
                        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    }
                } else if (controller != null) {
                    controller.show(WindowInsetsCompat.Type.systemBars())
                }
                // The caller receives this dispose action as the result; it captures the
                // controller, which may be null.
                DisposeAction(controller, 2)
            }
            2 -> DeleteFileOnDispose(flag, p1 as DisposableEffectScope, target as File)
            3 -> {
                val progress = p1 as Float
                if (flag) {
                    val duration = (target as MusicPlayState).durationSec
                    // A zero or negative duration skips the seek; otherwise progress acts as a
                    // fraction, so 0.5 of a 180-second track seeks to 90.
                    if (duration > 0f) {
                        MusicPlayer.seekTo(progress * duration)
                    }
                }
                Unit
            }
            else -> {
                // Flies the card in from the upper side while scaling and fading it in
                val scope = p1 as GraphicsLayerScope
                val value = ((target as Animatable<*, *>).value as Number).toFloat()
                // remaining goes from 1 at the start to 0 once value reaches 1, so every offset
                // below shrinks away as the animation ends.
                val remaining = 1f - value
                with(scope) {
                    // flag picks the side: true starts 220dp to the left, false 220dp to the
                    // right, and both start 260dp up; a 3-degree tilt remains at the end.
                    translationX = (if (flag) -220 else 220).dp.toPx() * remaining
                    translationY = -260.dp.toPx() * remaining
                    rotationZ = remaining * 28f + (if (flag) 3f else -3f)
                    // Scale runs from 0.6 to 1.0; at value 0.5, scale is 0.8 and alpha is 0.65.
                    val scale = 0.4f * value + 0.6f
                    scaleX = scale
                    scaleY = scale
                    alpha = (value * 0.7f + 0.3f).coerceIn(0f, 1f)
                }
                Unit
            }
        }
    }
}
