package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState

private class SnapToCurrentFloat(
    private val state: MutableFloatState,
    private val animatable: Animatable<Float, AnimationVector1D>
) {
    /**
     * Moves the animatable to the state's current value at once, with no animation.
     */
    suspend fun snapToCurrent() {
        animatable.snapTo(state.floatValue)
    }
}
