/*
 * Shifts the two animatables instantly by the offset, x onto horizontal and y onto vertical, with
 * no animation.
 */
package pelvivel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset

suspend fun OffsetAnimation(
    horizontal: Animatable<Float, AnimationVector1D>,
    offset: Offset,
    vertical: Animatable<Float, AnimationVector1D>
) {
    horizontal.snapTo(horizontal.value + offset.x)
    vertical.snapTo(vertical.value + offset.y)
}
