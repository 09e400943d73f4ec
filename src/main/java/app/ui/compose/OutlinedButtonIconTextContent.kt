/*
 * Lays out an outlined button's body: a 16dp document icon, a spacer from DrawUtils, and a text
 * label, all coloured with the palette's content colour.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.camera.usecase.DrawUtils
import app.ui.compose.AppTheme

/** Содержимое OutlinedButton: иконка документа, отступ и подпись. */
@Composable
fun RowScope.OutlinedButtonIconTextContent(
    palette: AppTheme.ChannelPalette
) {
    // A null contentDescription marks the icon as decorative, so accessibility services read only
    // the label.
    Icon(
        imageVector = Icons.Default.Description,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = palette.contentColor
    )
    // Ставит отступ и возвращает размер шрифта подписи
    val fontSize = DrawUtils.ComposeUtils.composeSpacerWidthSp(6, Modifier, currentComposer, 6, 12)
    // fontSize comes from the spacer helper above, so the label must stay after that call.
    Text(
        text = "Текст",
        color = palette.contentColor,
        fontSize = fontSize
    )
}
