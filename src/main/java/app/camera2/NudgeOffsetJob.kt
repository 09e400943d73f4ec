package app.camera2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * Applies no animation or bounds, so repeated calls accumulate delta directly.
 */
suspend fun nudgeOffsetJob(animatable: Animatable<Float, AnimationVector1D>, delta: Float) {
    // Snaps the offset of the Animatable by the given delta.
    animatable.snapTo(animatable.value + delta)
}
