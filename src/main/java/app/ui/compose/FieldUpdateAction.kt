package app.ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

/**
 * Stores a laid-out element's measure in a state (kind 0: the music throw stage's avatar writes its
 * size, which the card's drag reads to tell whether the card reached it).
 */
class FieldUpdateAction(private val kind: Int, private val state: MutableState<*>) : (LayoutCoordinates) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(coordinates: LayoutCoordinates) {
        when (kind) {
            else -> (state as MutableState<Any?>).value = coordinates.size
        }
    }
}
