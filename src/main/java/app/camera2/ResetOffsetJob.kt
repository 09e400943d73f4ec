package app.camera2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * Suspends until the default animation reaches 0f; a newer animation on the same Animatable
 * cancels it.
 */
suspend fun resetOffsetJob(animatable: Animatable<Float, AnimationVector1D>) {
    // Resets the offset of the Animatable to 0f.
    animatable.animateTo(0f)
}
