/*
 * Runs a one-shot progress animation from 0 to 1 whose length depends on the effect type, after
 * writing the delay into the shared float state. Nothing happens when skipping, when the delay is
 * zero or negative, or for NONE.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState

suspend fun EntranceAnimation(
    skipAnimation: Boolean,
    delayMillis: Int,
    durationClass: EffectType,
    animatable: Animatable<Float, AnimationVector1D>,
    floatState: MutableFloatState
) {
    if (skipAnimation || delayMillis <= 0) return
    if (durationClass == EffectType.NONE) return
    // The delay is only recorded here; this function never waits on it.
    floatState.floatValue = delayMillis.toFloat()

    animatable.snapTo(0f)
    // Effects fall into 520, 620, 700 and 820 ms groups; the NONE entry is unreachable after the
    // early return.
    val durationMs = when (durationClass) {
        EffectType.AUTO ->  700
        EffectType.RIPPLE ->  700
        EffectType.COMET ->  700
        EffectType.GLOW ->  520
        EffectType.SPARKS ->  520
        EffectType.ORBIT ->  520
        EffectType.BLOOM ->  620
        EffectType.SHOCKWAVE ->  620
        EffectType.BURST ->  820
        EffectType.CONFETTI ->  820
        EffectType.NONE ->  0
    }
    animatable.animateTo(1f, tween(durationMs, easing = FastOutSlowInEasing))
}
