/*
 * Springs an offset back to zero with an underdamped spring (ratio 0.55) that overshoots before
 * settling; animate suspends until the animation ends.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.spring
import androidx.compose.ui.geometry.Offset

internal class OffsetSpringAnimation(private val offsetAnimatable: Animatable<Offset, AnimationVector2D>) {
    suspend fun animate() {
        offsetAnimatable.animateTo(
            targetValue = Offset.Zero,
            animationSpec = spring(dampingRatio = 0.55f, stiffness = 400f)
        )
    }
}
