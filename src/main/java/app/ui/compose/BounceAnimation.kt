package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.delay

internal suspend fun BounceAnimation(
    index: Int,
    scaleAnim: Animatable<Float, AnimationVector1D>
) {
    // Stagger each item by 55 ms before springing to full scale
    delay(index * 55L)
    scaleAnim.animateTo(
        targetValue = 1f,
        animationSpec = spring(dampingRatio = 0.6f, stiffness = 400f)
    )
}
