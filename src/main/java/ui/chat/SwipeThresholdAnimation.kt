/*
 * After a drag, fires the negative or positive callback if the recorded offset reached the
 * threshold in that direction, then springs the animatable back to zero.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlin.jvm.internal.Ref

class SwipeThresholdAnimation(
    private val offset: Ref.FloatRef,
    private val threshold: Float,
    private val onNegativeThreshold: () -> Unit,
    private val onPositiveThreshold: () -> Unit,
    private val animatable: Animatable<Float, AnimationVector1D>
) {
    suspend fun run() {
        // With threshold 100, an offset of -120 fires onNegativeThreshold, 120 fires
        // onPositiveThreshold, and 50 fires neither.
        val off = offset.element
        when {
            -off >= threshold -> onNegativeThreshold()
            off >= threshold -> onPositiveThreshold()
        }
        // The spring back runs in every case, and run returns only after the animation settles.
        animatable.animateTo(
            targetValue = 0f,
            animationSpec = spring(
                dampingRatio = 0.6f,
                stiffness = 500f
            )
        )
    }
}
