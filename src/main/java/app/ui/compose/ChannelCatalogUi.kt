package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.Palette

/**
 * One meta item of a channel catalog card: [icon] tinted [tint], then [value] and, when given,
 * its [label] in secondary text (e.g. a subscriber count and the word for it).
 * Guessed from the restart lambda in CompositeRenderer (kind 0): the names of the parts are not known.
 */
@Composable
@JvmName("ChannelCatalogMeta")
fun ChannelCatalogMeta(value: String, icon: ImageVector, tint: Color, label: String = "") {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(14.dp))
        Text(value, color = Palette.textPrimary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
        if (label.isNotBlank()) {
            Text(label, color = Palette.textSecondary, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/**
 * A round action of a channel catalog card ([icon]; the danger colour while [active]) that runs
 * [onClick]. Guessed from the restart lambda in ParameterizedComposable (mode 0) and its content
 * piece CloseIconButton.
 */
@Composable
@JvmName("ChannelCatalogAction")
@Suppress("UNCHECKED_CAST")
fun ChannelCatalogAction(icon: ImageVector, active: Boolean, onClick: () -> Unit) =
    // Its restart lambda is ParameterizedComposable mode 0.
    androidx.compose.runtime.currentComposer.restartable(-2061707517, ParameterizedComposable(icon, active, onClick, 0, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) {
    // Its content is CloseIconButton (ChannelCatalogUi.kt:45): the icon in a round pad.
    androidx.compose.material3.IconButton(onClick = onClick) {
        CloseIconButton(active, icon)(androidx.compose.runtime.currentComposer, 0)
    }
}
