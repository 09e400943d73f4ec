/*
 * Draws a centred media slot that shows either caller-supplied content or a placeholder: an icon,
 * a bold title and a dimmer caption, stacked in a column. The visible flag alone picks between the
 * two branches. All placeholder styling is fixed except the icon colour.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors as Settings1Theme

@Composable
private fun MediaSlotContent(
    visible: Boolean,
    fallback: @Composable BoxScope.() -> Unit,
    tint: Color,
    iconVector: ImageVector,
    title: String,
    text: String
) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // When visible is true, only the caller's fallback fills the box and the placeholder
        // column is not composed.
        if (visible) {
            fallback()
        } else {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // The null content description makes accessibility services treat the icon as
                // decorative. The tint keeps the caller's colour but sets its alpha to 0.75.
                Icon(
                    imageVector = iconVector,
                    contentDescription = null,
                    modifier = Modifier.size(34.dp),
                    tint = tint.copy(alpha = 0.75f)
                )
                Text(
                    text = title,
                    color = Color.White.copy(alpha = 0.85f),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                // The caption uses the theme's secondary text colour, which sets it apart from the
                // near-white title.
                Text(
                    text = text,
                    color = Settings1Theme.secondaryText,
                    fontSize = 13.sp
                )
            }
        }
    }
}
