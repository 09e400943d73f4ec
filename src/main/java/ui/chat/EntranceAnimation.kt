package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import ui.chat.entrance.EffectType

suspend fun EntranceAnimation(
    skipAnimation: Boolean,
    delayMillis: Int,
    durationClass: EffectType,
    animatable: Animatable<Float, AnimationVector1D>,
    floatState: MutableFloatState
) {
    // A zero or negative delay, or a skip request, leaves the value wherever it already is.
    if (skipAnimation || delayMillis <= 0) return
    if (durationClass == EffectType.NONE) return
    // Records the delay in the float state before the animation starts.
    floatState.floatValue = delayMillis.toFloat()

    // Restarts from 0 so a repeat run always animates the full 0-to-1 range.
    animatable.snapTo(0f)
    // Durations fall in groups: 700ms, 520ms, 620ms and 820ms; NONE has already returned above.
    val durationMs = when (durationClass) {
        EffectType.SPRING ->  700
        EffectType.POP ->  700
        EffectType.SLIDE_BOTTOM ->  700
        EffectType.PULSE ->  520
        EffectType.BOUNCE ->  520
        EffectType.SLIDE_RIGHT ->  520
        EffectType.FADE ->  620
        EffectType.SLIDE ->  620
        EffectType.SLIDE_LEFT ->  820
        EffectType.FADE_CENTER ->  820
        EffectType.NONE ->  0
    }
    animatable.animateTo(1f, tween(durationMs, easing = FastOutSlowInEasing))
}
