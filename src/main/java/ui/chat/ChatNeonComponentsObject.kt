package ui.chat

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The neon chat pieces for callers that reach them as `ChatNeonComponents.x`. */
object ChatNeonComponents {

    /** The "печатает" chip with its animated dots; a null [modifier] means none. */
    @Composable
    fun NeonTypingIndicator(palette: ChatColors, modifier: Modifier?) {
        ui.chat.NeonTypingIndicator(palette, modifier ?: Modifier)
    }
}
