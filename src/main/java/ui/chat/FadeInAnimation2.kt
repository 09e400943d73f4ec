/*
 * Brings an Animatable float to 1. While pressed or expanded it jumps there at once. Otherwise, if
 * the value is still below 1, it animates over 460 ms with FastOutSlowIn easing; a value already
 * at or above 1 is left as is.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

suspend fun FadeInAnimation2(
    pressed: Boolean,
    expanded: Boolean,
    animateFloatAsState: Animatable<Float, AnimationVector1D>
) {
    if (pressed || expanded) {
        animateFloatAsState.snapTo(1f)
    } else {
        if (animateFloatAsState.value < 1f) {
            animateFloatAsState.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    durationMillis = 460,
                    delayMillis = 0,
                    easing = FastOutSlowInEasing
                )
            )
        }
    }
}
