/*
 * Animates the offset back to zero with the default spring, suspending until it settles or is
 * cancelled.
 */
package app.camera2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.ResetOffsetEffect(offset: Animatable<Float, AnimationVector1D>) {
    offset.animateTo(
        targetValue = 0f
    )
}
