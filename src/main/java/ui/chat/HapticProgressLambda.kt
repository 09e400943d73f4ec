/*
 * After a 220 ms pause, raises progressState from 0 to 1 over 900 ms of frame time. It plays a
 * light haptic at one third and two thirds, and a long press at full.
 */
package ui.chat

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

internal suspend fun hapticProgress(
    progressState: androidx.compose.runtime.MutableFloatState,
    haptics: HapticFeedback
) {
    delay(220)

    val start = Ref.LongRef()
    var tickIndex = 0
    while (true) {
        // The first frame is the start; the charge fills over 900 ms (the length is a guess).
        val frameProgress = withFrameNanos { now -> if (start.element == 0L) start.element = now; ((now - start.element) / 900_000_000f).coerceAtMost(1f) }
        progressState.floatValue = frameProgress
        // For example, progress 0.34 gives 1, 0.67 gives 2 and 1.0 gives 3; a frame that jumps
        // past a third plays only one haptic.
        val nextTick = (frameProgress * 3f).toInt()
        if (nextTick > tickIndex) {
            val hapticType = if (nextTick >= 3) HapticFeedbackType.LongPress else HapticFeedbackType.TextHandleMove
            haptics.performHapticFeedback(hapticType)
            tickIndex = nextTick
        }
        if (frameProgress >= 1f) break
    }
}
