/*
 * Waits 240ms, starts the hint fade on scope, then fades the title over 700ms, so both run
 * together.
 */
package app.ui.arrowhint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun RevealSequence(
    scope: CoroutineScope,
    targetHintAlpha: Animatable<Float, *>,
    titleAlpha: Animatable<Float, *>
) {
    delay(240L)
    // Launching keeps the 560ms hint fade from delaying the title animation.
    scope.launch { FadeInAnimation(targetHintAlpha) }
    titleAlpha.animateTo(1f, tween(durationMillis = 700, easing = FastOutSlowInEasing))
}
