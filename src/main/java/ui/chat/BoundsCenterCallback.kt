/*
 * Each layout pass stores the center of this element's window-space bounds into the holder's
 * centerOffset. Both kind branches do the same thing, so kind has no effect.
 */
package ui.chat

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow

class BoundsCenterCallback(
    val offset: OffsetHolder,
    val kind: Int
) : Function1<LayoutCoordinates, Unit> {
    override fun invoke(layoutCoordinates: LayoutCoordinates) {
        val coordinates = layoutCoordinates
        when (this.kind) {
            0 -> this.offset.centerOffset =
                coordinates.boundsInWindow().center

            else -> this.offset.centerOffset =
                coordinates.boundsInWindow().center
        }
    }
}
