/*
 * Shakes a rotation value while two other animations run alongside it, then resets alpha and
 * offset and clears the running flag.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun CoroutineScope.ShakeAnimationEffect(
    rotation: Animatable<Float, AnimationVector1D>,
    onFinished: () -> Unit,
    alpha: Animatable<Float, AnimationVector1D>,
    offset: Animatable<Float, AnimationVector1D>,
    isRunning: MutableState<Boolean>
) {
    // Each launch starts a child coroutine in the receiver scope, so both animations run alongside
    // the rotation steps instead of before them.
    launch { FadeInAnimation2(offset) };
    launch { ScaleBounceAnimation2(alpha) };
    // Swing left, right, a smaller swing back, then settle at zero.
    rotation.animateTo(-6.0f, animationSpec = tween(durationMillis = 45));
    rotation.animateTo(6.0f, animationSpec = tween(durationMillis = 70));
    rotation.animateTo(-3.0f, animationSpec = tween(durationMillis = 60));
    rotation.animateTo(0.0f, animationSpec = tween(durationMillis = 60));
    onFinished();
    // snapTo stops any animation still running on that value, so these resets hold even if the
    // launched animations outlast the 235 ms shake (45+70+60+60).
    alpha.snapTo(1.0f);
    offset.snapTo(0.0f);
    isRunning.value = false;
}
