/*
 * Returns the offset animatable to the origin immediately, without animating.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.ui.geometry.Offset

internal suspend fun ResetOffsetLambda(offsetAnimatable: Animatable<Offset, AnimationVector2D>) {
    // snapTo also cancels any animation still running on this animatable.
    offsetAnimatable.snapTo(Offset.Zero)
}
