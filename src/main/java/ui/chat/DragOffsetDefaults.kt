package ui.chat

import androidx.compose.ui.geometry.Offset

/**
 * The offset that ChatInputLambda's drag kind reads before it adds a drag's delta to the stored
 * one. (Guess: the zero offset; the read only loads this object.)
 */
object DragOffsetDefaults {
    val offset: Offset = Offset.Zero
}
