package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.unit.sp

/**
 * A muted one-text label. Kind 1 is the placeholder of a KInput field; kind 2 shows a link inside
 * a full-width chip (InviteCodeText of InviteQrDialog).
 */
@Composable
fun FolderChipLabel(text: String, kind: Int) {
    if (kind == 1) {
        Text(text, color = AppTheme.Palette.mutedText, fontSize = 14.sp)
    } else {
        InviteCodeText(text).invoke(currentComposer, 0)
    }
}
