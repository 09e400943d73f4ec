package ui.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow

/** Text of a chat element (quotes, previews) in the given colour and style. */
@Composable
fun ChatText(
    text: String,
    color: Color,
    style: TextStyle,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    modifier: Modifier = Modifier,
) {
    Text(text = text, modifier = modifier, color = color, style = style, maxLines = maxLines, overflow = overflow)
}
