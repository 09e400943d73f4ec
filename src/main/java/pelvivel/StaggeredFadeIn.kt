/*
 * Fades an Animatable to 1 over 380 ms. In "cascade" mode each index waits 70 ms longer, so index
 * 3 starts after 210 ms.
 */
package pelvivel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

suspend fun StaggeredFadeIn(mode: String, index: Int, alpha: Animatable<Float, *>) {
    val delay = if (mode == "cascade") index * 70 else 0
    alpha.animateTo(targetValue = 1f, animationSpec = tween(durationMillis = 380, delayMillis = delay, easing = FastOutSlowInEasing))
}
