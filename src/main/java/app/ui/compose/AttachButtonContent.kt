/*
 * Draws a button's row content: a 16 dp attachment icon followed by a text label, both tinted with
 * the supplied palette's color. The RowScope argument lets an instance serve as row content but is
 * never read.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.camera.usecase.ComposeUtils
import app.ui.compose.AppTheme.ChannelPalette

class AttachButtonContent(private val palette: ChannelPalette) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Icon(
            imageVector = Icons.Default.AttachFile,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = palette.color,
        )
        // The helper's return value is used only as the label's font size.
        val fontSize = ComposeUtils.composeSpacerWidthSp(6, Modifier, currentComposer, 6, 12)
        Text("Файл", color = palette.color, fontSize = fontSize)
    }
}
