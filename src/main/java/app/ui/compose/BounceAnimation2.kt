/*
 * Plays a press bounce on scale: it snaps to 0.86, then springs back to 1 with damping 0.35, which
 * overshoots 1 before settling.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableIntState

/** Spring-bounce animation, skipped while [pressCount] is zero. */
suspend fun animateBounce(scale: Animatable<Float, *>, pressCount: MutableIntState) {
    if (pressCount.intValue == 0) return
    scale.snapTo(0.86f)
    scale.animateTo(1f, spring(dampingRatio = 0.35f, stiffness = 1500f))
}
