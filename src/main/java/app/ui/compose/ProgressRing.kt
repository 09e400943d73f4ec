/*
 * Puts three unrelated callbacks into one function object, chosen by mode: a semantics
 * description, a write into one list slot, and a ring drawing. The pulse constructor always picks
 * drawing mode 2, while the general constructor lets the caller set any mode. What value and
 * target mean depends on that mode. invoke casts both arg and target to the types the mode
 * expects, so a mismatched argument throws ClassCastException.
 */
package app.ui.compose

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

/**
 * Общий обработчик: 0 — описание реакции для доступности, 1 — замена строки в списке,
 * иначе — отрисовка кольца прогресса.
 */
class ProgressRingActions : (Any?) -> Unit {
    /**
     * Every mode other than 0 and 1 falls through to drawing, not only 2.
     */
    val mode: Int
    /**
     * Holds the reaction count in mode 0, the list index in mode 1, and the progress count out of
     * 60 when drawing.
     */
    val value: Int
    val target: Any?

    constructor(value: Int, pulse: State<*>) {
        // The pulse State must hold a Number, because drawing reads it as a float on every draw.
        mode = 2
        this.value = value
        target = pulse
    }

    constructor(target: Any?, value: Int, mode: Int) {
        this.mode = mode
        this.target = target
        this.value = value
    }

    override fun invoke(arg: Any?) {
        when (mode) {
            0 -> {
                val receiver = arg as SemanticsPropertyReceiver
                receiver.contentDescription = "Реакция " + (target as String) + ": " + value
            }
            1 -> {
                // Replaces the list entry at index value; an index outside the list throws.
                val text = arg as String
                (target as SnapshotStateList<String>)[value] = text
            }
            else -> {
                val scope = arg as DrawScope
                // Using half the smaller side keeps every circle inside the canvas even when it is
                // not square.
                val radius = scope.size.minDimension / 2
                val pulse = target as State<*>
                // Reading pulse here, at draw time, makes the glow follow the state; a pulse of
                // 1.0 gives alpha 0.35.
                val glowAlpha = (pulse.value as Number).toFloat() * 0.35f
                val accent = app.theme.AppColors.accentRose
                scope.drawCircle(
                    brush = Brush.radialGradient(
                        listOf(accent.copy(alpha = glowAlpha), Color.Transparent),
                        radius = radius,
                    ),
                    radius = radius,
                )
                // The inset of 14 matches the arc's 14-pixel offset, so the solid ring and the
                // progress arc share one radius.
                scope.drawCircle(
                    color = accent.copy(alpha = 0.9f),
                    radius = radius - 14f,
                    style = Stroke(8f),
                )
                // This faint outer ring uses the same pulse-scaled alpha as the glow.
                scope.drawCircle(
                    color = accent.copy(alpha = (pulse.value as Number).toFloat() * 0.35f),
                    radius = radius - 4f,
                    style = Stroke(4f),
                )
                // With the 60 divisor, value 30 gives 0.5 (a 180° sweep), value 0 is raised to
                // 0.02 (7.2°) so a stub stays visible, and value 90 is capped at a full circle.
                val progress = (value.toFloat() / 60.coerceAtLeast(1)).coerceIn(0.02f, 1f)
                // A start angle of -90 puts the arc's start at 12 o'clock, and it sweeps
                // clockwise.
                scope.drawArc(
                    brush = Brush.sweepGradient(listOf(Color.White, Color(0xFFFFC2CF), Color.White)),
                    startAngle = -90f,
                    sweepAngle = progress * 360f,
                    useCenter = false,
                    topLeft = Offset(14f, 14f),
                    size = Size(scope.size.width - 28f, scope.size.height - 28f),
                    style = Stroke(width = 9f, cap = StrokeCap.Round),
                )
            }
        }
    }
}
