/*
 * Plays one press animation chosen by config.animation and suspends until its main sequence ends.
 * The jelly and bounce branches launch child coroutines on jellyScale while scale squashes and
 * springs back. Any other string plays nothing.
 */
package pelvivel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun CoroutineScope.BotStyleAnimation(
    config: Button,
    scale: Animatable<Float, AnimationVector1D>,
    shakeOffset: Animatable<Float, AnimationVector1D>,
    pulse: Animatable<Float, AnimationVector1D>,
    glow: Animatable<Float, AnimationVector1D>,
    jellyScale: Animatable<Float, AnimationVector1D>,
) {
    when (config.animation) {
        "jelly" -> {
            launch { bounceAnimation(jellyScale) }
            // animateTo suspends, so the next launch starts only after this 110 ms squash.
            scale.animateTo(0.82f, tween(110))
            launch { SpringGrowAnimation(jellyScale) }
            scale.animateTo(1f, spring(dampingRatio = 0.22f, stiffness = 200f))
        }
        "pulse" -> {
            // Snapping to 0 restarts a pulse that is already running, and the last snap leaves
            // pulse at rest.
            pulse.snapTo(0f)
            pulse.animateTo(1f, tween(620))
            pulse.snapTo(0f)
        }
        "shake" -> {
            // Six 45 ms steps (270 ms in all) swing with a shrinking amplitude and end at 0.
            listOf(10f, -9f, 7f, -5f, 3f, 0f).forEach { target ->
                shakeOffset.animateTo(target, tween(45))
            }
        }
        "glow" -> {
            // The rise takes 120 ms and the fade 620 ms, so 740 ms in all.
            glow.animateTo(1f, tween(120))
            glow.animateTo(0f, tween(620))
        }
        "bounce" -> {
            launch { PressAnimation(jellyScale) }
            scale.animateTo(0.88f, tween(90))
            launch { ReleaseAnimation(jellyScale) }
            scale.animateTo(1f, spring(dampingRatio = 0.35f, stiffness = 1500f))
        }
    }
}
