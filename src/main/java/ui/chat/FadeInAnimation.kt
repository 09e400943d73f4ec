/*
 * Restarts an Animatable from 0 and eases it to 1 over 1080 ms, and does nothing when the message
 * count is zero or negative.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

suspend fun fadeInAnimation(msgCount: Int, alpha: Animatable<Float, *>) {
    if (msgCount <= 0) return
    alpha.snapTo(0f)
    alpha.animateTo(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 1080, easing = FastOutSlowInEasing),
    )
}
