package app.ui.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A muted one-text label. Kind 1 is the placeholder of a KInput field; kind 2 shows a link inside
 * a full-width chip, in at most two lines.
 */
@Composable
fun FolderChipLabel(text: String, kind: Int) {
    if (kind == 1) {
        Text(text, color = AppTheme.Palette.mutedText, fontSize = 14.sp)
    } else {
        Text(
            text,
            modifier = Modifier.padding(12.dp, 10.dp),
            color = AppTheme.Palette.mutedText,
            fontSize = 12.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}
