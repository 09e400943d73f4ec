/*
 * Draws one horizontal row with a small attach-file icon in the palette's accent colour, a
 * caption, and a plus button that calls onAttach. The caller owns the busy flag, and while it is
 * true the button is disabled, so no second tap reaches onAttach until the caller clears it.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.ChannelPalette

@Composable
fun AttachButtonRow(
    theme: ChannelPalette,
    text: String,
    onAttach: () -> Unit,
    busy: Boolean,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 11.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            Icons.Default.AttachFile,
            contentDescription = null,
            tint = theme.accent,
            modifier = Modifier.size(16.dp),
        )
        Spacer(Modifier.width(8.dp))
        // Weight 1f gives the caption all the width left after the fixed-size icon, spacer and
        // button, which pushes the plus button to the row's end; a long caption wraps rather than
        // squeezing the button.
        Text(
            text,
            color = Color.White.copy(alpha = 0.82f),
            fontSize = 12.sp,
            modifier = Modifier.weight(1f),
        )
        IconButton(
            onClick = onAttach,
            enabled = !busy,
            modifier = Modifier.size(26.dp),
        ) {
            Icon(
                Icons.Default.Add,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
            )
        }
    }
}
