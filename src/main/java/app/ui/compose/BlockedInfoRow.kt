/*
 * Shows a padded row with a small info icon beside a fixed Russian-language notice about what
 * blocking does, stored as a composable lambda value.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.camera.usecase.ComposeUtils
import app.ui.compose.AppTheme.Palette

val BlockedInfoRow: @Composable () -> Unit = {
    Row(
        modifier = Modifier.padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Icon and text share the muted theme color; the icon takes it at 70% alpha so it sits
        // dimmer than the text.
        val contentColor = Palette.mutedColor
        Icon(
            Icons.Default.Info,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = contentColor.copy(alpha = 0.7f),
        )
        // Font size comes from the ComposeUtils helper, given the current composer explicitly;
        // line height stays fixed at 15sp.
        Text(
            text = "Заблокированные не могут вам писать, добавляться в друзья и видеть ваш presence. После разблокировки дружба автоматически не восстанавливается.",
            color = contentColor,
            fontSize = ComposeUtils.composeSpacerWidthSp(10, Modifier, currentComposer, 6, 11),
            lineHeight = 15.sp,
        )
    }
}
