/*
 * Suspend action that animates a two-dimensional offset back to zero, suspending until the
 * animation ends or is cancelled.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.ui.geometry.Offset

class ResetOffsetAnimation(private val offset: Animatable<Offset, AnimationVector2D>) {
    suspend operator fun invoke() { offset.animateTo(Offset.Zero) }
}
