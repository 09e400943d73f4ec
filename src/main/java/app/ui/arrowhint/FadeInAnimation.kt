/*
 * Fades an Animatable to 1 over 560ms with an ease-out curve, suspending until the animation ends.
 */
package app.ui.arrowhint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

suspend fun FadeInAnimation(animatable: Animatable<Float, *>) {
    animatable.animateTo(1f, tween(durationMillis = 560, easing = FastOutSlowInEasing))
}
