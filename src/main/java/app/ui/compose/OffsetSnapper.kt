/*
 * Moves the animatable's offset instantly by delta, with no animation, by snapping to its current
 * value plus delta.
 */
package app.ui.compose

class OffsetSnapper(
    private val offsetAnimatable: androidx.compose.animation.core.Animatable<androidx.compose.ui.geometry.Offset, androidx.compose.animation.core.AnimationVector2D>,
    private val delta: androidx.compose.ui.geometry.Offset
) {
    suspend fun snap() {
        offsetAnimatable.snapTo(offsetAnimatable.value + delta)
    }
}
