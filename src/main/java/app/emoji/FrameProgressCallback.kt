/*
 * Computes one animation frame. fadeIn ramps from 0 to 1 over 0.32 s after the first frame time,
 * slideIn tracks elapsed seconds capped at duration, and fadeOut decays linearly over 1.4 s after
 * lastNanos. It returns true only once the slide is done and fadeOut is 0.
 */
package app.emoji

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import kotlin.jvm.internal.Ref
import kotlin.math.min

/** Кадр анимации: обновляет состояния и возвращает true, когда всё завершилось. */
internal class FrameProgressCallback(
    private val startNanos: Ref.LongRef,
    private val fadeIn: MutableFloatState,
    private val slideIn: MutableFloatState,
    private val duration: Float,
    private val lastNanos: MutableLongState,
    private val fadeOut: MutableFloatState,
) : (Long) -> Boolean {

    override fun invoke(nanos: Long): Boolean {
        if (startNanos.element == 0L) startNanos.element = nanos
        val t = (nanos - startNanos.element) / 1_000_000_000f
        fadeIn.floatValue = min(1f, t / 0.32f)
        slideIn.floatValue = min(t, duration)
        // A zero lastNanos counts as infinitely old, so fadeOut is 0. A gap of 0.7 s gives fadeOut
        // 0.5.
        val gap = if (lastNanos.longValue == 0L) Float.MAX_VALUE else (nanos - lastNanos.longValue) / 1_000_000_000f
        fadeOut.floatValue = if (gap < 1.4f) 1f - gap / 1.4f else 0f
        val finishedIn = t >= duration
        if (finishedIn && fadeOut.floatValue == 0f) {
            return true
        }
        return false
    }

}
