/*
 * Wraps a text field's inner content in a box. While the text is empty, it also draws a muted
 * single-line hint whose size depends on the composer mode.
 */
package ui.chat

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

internal class ChatPlaceholderComposable(
    private val text: String,
    private val variant: ComposerMode,
    private val textStyle: ChatColors
) {
    @Composable
    operator fun invoke(inner: @Composable () -> Unit) {
        Box(contentAlignment = Alignment.CenterStart) {
            // Hint shown while the input is empty
            if (text.length == 0) {
                val noneSize = ComposerMode.NONE
                // Mode NONE gets 17 sp, and any other mode gets 16 sp.
                val fontSize = (if (variant == noneSize) 17 else 16).sp
                Text(
                    text = "Сообщение…",
                    color = textStyle.textMute,
                    fontSize = fontSize,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
            }
            // Drawn after the hint, so the field sits on top of it in the same box.
            inner()
        }
    }
}
