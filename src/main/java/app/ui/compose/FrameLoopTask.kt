package app.ui.compose

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import kotlin.math.sin

/**
 * Runs until the calling coroutine is cancelled. Each frame writes progress and speed; goingUp and
 * amplitude are fixed for the whole call, so a direction change needs a new call.
 */
suspend fun FrameLoopTask(
    goingUp: Boolean,
    amplitude: Float,
    listState: MutableState<Boolean>,
    progressState: MutableFloatState,
    speedState: MutableFloatState
) {
    // Zero means "not started": the first frame after a reset becomes time zero, so elapsed starts
    // at 0 ms.
    var startTime = 0L
    while (true) {
        withFrameNanos { anim ->
            if (startTime == 0L) startTime = anim
            val elapsed = (anim - startTime) / 1_000_000f  // ms

            if (goingUp) {
                // ── going UP: bounce with overshoot, easeOutBack-like ───────
                val duration = 520f          // slightly longer for bounce
                // Clamped so that from the 520 ms mark on, every frame takes the finish branch and
                // holds at rest.
                val p = (elapsed / duration).coerceAtMost(1f)
                // Overshoot spring: goes past 1.0 then settles back
                // Using a simplified spring: fast up, small bounce
                val spring = if (p < 0.6f) {
                    // fast attack phase 0→0.6
                    val t2 = p / 0.6f
                    // Cubic attack reaches 1 at p = 0.6; at p = 0.3, t2 = 0.5 gives 0.125.
                    t2 * t2 * t2
                } else {
                    // settle phase: slight overshoot + settle
                    val t2 = (p - 0.6f) / 0.4f
                    // The sine term peaks near 1.06 at t2 = 0.25 and returns to exactly 1 at t2 =
                    // 1.
                    val overshoot = 1f + 0.12f * sin(t2 * Math.PI.toFloat() * 2f) * (1f - t2)
                    1f - (1f - overshoot) * t2
                }
                // Speed: starts fast during attack, decays quickly in second half
                val speedFactor = if (p < 0.6f) {
                    1f  // full speed during attack — visible ripples
                } else {
                    // quickly decelerate after attack → interference pattern appears
                    val t2 = (p - 0.6f) / 0.4f
                    // At p = 1 speed would be 0.15, the same idle value set on finish, so there is
                    // no jump.
                    1f - t2 * 0.85f  // nearly freezes after attack → stable interference
                }
                if (p >= 1f) {
                    progressState.floatValue = 1f
                    speedState.floatValue = 0.15f
                    // Clearing listState ends the cycle; on a later downward call this flag gates
                    // the retreat.
                    listState.value = false
                    startTime = anim - (duration * 1_000_000f).toLong()
                } else {
                    // Progress is capped at amplitude, so an amplitude below 1 flattens the
                    // bounce; at p = 1 the finish branch writes 1, whatever the amplitude.
                    progressState.floatValue = spring.coerceIn(0f, amplitude)
                    speedState.floatValue = speedFactor
                }
            } else {
                // The retreat runs only while listState is true; otherwise the values are held at
                // rest.
                if (listState.value) {
                    // ── going DOWN: smooth retreat, decelerate sharply ────────────
                    val duration = 480f
                    val p = (elapsed / duration).coerceAtMost(1f)
                    // ease-in-cubic: very slow start → then drops
                    val shrinkEase = p * p * p
                    if (p >= 1f) {
                        progressState.floatValue = 0f
                        speedState.floatValue = 0.15f
                        listState.value = false
                        startTime = 0L
                    } else {
                        // At p = 0.5, shrinkEase = 0.125, so progress is 0.875 × amplitude.
                        progressState.floatValue = (1f - shrinkEase) * amplitude
                        speedState.floatValue = 0.15f
                    }
                } else {
                    progressState.floatValue = 0f
                    speedState.floatValue = 0.15f
                    startTime = 0L
                }
            }
        }
    }
}
