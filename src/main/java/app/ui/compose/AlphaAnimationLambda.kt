package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

// Active cards fade in fully, dimmed ones to a partial alpha, the rest out.
suspend fun CoroutineScope.AlphaAnimationLambda(
    active: Boolean,
    dimmed: Boolean,
    alpha: Animatable<Float, AnimationVector1D>,
) {
    // Fading in fully or out takes 320 ms; dimming to 0.45 takes a quicker 180 ms.
    alpha.animateTo(
        when {
            active -> 1f
            dimmed -> 0.45f
            else -> 0f
        },
        tween(
            if (active || !dimmed) 320
            else 180,
        ),
    )
}
