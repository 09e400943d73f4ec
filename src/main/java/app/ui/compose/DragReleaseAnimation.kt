package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

/** Анимация фикса после отпускания: открыть ряд действий или вернуть в ноль. */
suspend fun DragReleaseAnimation(offset: Animatable<Float, AnimationVector1D>, velNoFix: Float, maxRowActionWidthPx: Float) {
    // The row opens past a third of the action width, e.g. beyond -100 px for 300 px, or on a
    // leftward fling faster than 900.
    val target = if (offset.value < -maxRowActionWidthPx / 3 || velNoFix < -900f) {
        -maxRowActionWidthPx
    } else {
        0f
    }
    // Higher damping than the reset keeps overshoot small when the row snaps.
    offset.animateTo(target, spring(dampingRatio = 0.85f, stiffness = 500f))
}
