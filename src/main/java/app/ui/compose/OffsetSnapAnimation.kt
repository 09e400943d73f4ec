/*
 * Moves the offset animatable by the given offset at once, without animating; for example, (10, 5)
 * plus (2, -3) lands at (12, 2).
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope

class OffsetSnapAnimation(
    private val offsetAnim: Animatable<Offset, AnimationVector2D>,
    private val velocity: Offset
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        offsetAnim.snapTo(offsetAnim.value + velocity)
    }
}
