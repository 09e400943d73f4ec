package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

// Plays whatever is left of the 3.2 s reveal and then marks it as revealed.
suspend fun DelayedRevealAnimation(
    animatable: Animatable<Float, AnimationVector1D>,
    elapsedMillis: Long,
    revealed: MutableState<Boolean>
) {
    // Once revealed, the animation never replays, so a recomposition after completion leaves the
    // value where it is.
    if (revealed.value) return
    // Floor of 1 ms keeps a zero or negative duration out of tween; e.g. elapsed 5000 gives 1 ms,
    // elapsed 1200 gives 2000 ms.
    val remaining = (3_200L - elapsedMillis).coerceAtLeast(1L)
    animatable.animateTo(
        targetValue = 1f,
        animationSpec = tween(durationMillis = remaining.toInt(), easing = LinearEasing)
    )
    // Set only after animateTo returns; a cancelled animation throws first, so the flag stays
    // false.
    revealed.value = true
}
