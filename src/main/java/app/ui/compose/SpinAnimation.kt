package app.ui.compose

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

suspend fun spinAnimation(
    scope: CoroutineScope,
    isPreview: Boolean,
    isAndroidAuto: Boolean,
    angle: MutableFloatState
) {
    // Never runs in preview or on Android Auto; there it returns at once without
    // touching angle.
    if (isPreview || isAndroidAuto) return
    var lastTime = withFrameNanos { it }
    while (scope.isActive) {
        val now = withFrameNanos { it }
        // Frame times are nanoseconds; at 60 fps dt is about 0.0167 s, which advances the angle by
        // about 3.3 degrees.
        val dt = (now - lastTime) / 1_000_000_000f
        lastTime = now
        // 200 degrees per second, wrapped to a full turn
        angle.floatValue = (angle.floatValue + 200f * dt) % 360f
    }
}
