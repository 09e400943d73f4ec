/*
 * Turns an anchor point and a box size into the whole-pixel top-left offset that puts the box's
 * centre on the anchor.
 */
package app.ui.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

// Функция для центрирования позиции по центру
class CenteredOffsetLambda(
    val anchor: Offset,
    val width: Float,
    val height: Float
) : Function1<Density, IntOffset> {
    override fun invoke(density: Density): IntOffset {
        // The density argument is not used; anchor (100, 50) with width 40 and height 20 gives
        // (100 − 20, 50 − 10) = (80, 40), and each coordinate is rounded to the nearest integer.
        return IntOffset((anchor.x - width / 2).roundToInt(), (anchor.y - height / 2).roundToInt())
    }
}
