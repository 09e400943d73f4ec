package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope

// Springs the value to 1.
fun springAnimateCoroutine(
    animatable: Animatable<Float, AnimationVector1D>,
): suspend CoroutineScope.() -> Unit = {
    animatable.animateTo(1f, spring(dampingRatio = 0.72f, stiffness = 260f))
}
