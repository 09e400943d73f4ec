/*
 * Holds the row content of a larger share button: a 19 dp share icon tinted with the theme accent,
 * an 8 dp gap and a white semibold 15 sp label.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

/**
 * The accent is read each time this content composes, so the tint follows the theme where the
 * button is placed, and maxLines = 1 keeps the label on one line.
 */
val StyledShareButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Share, null, Modifier.size(19.dp), tint = AppColors.ThemeAccents.current)
    Spacer(Modifier.width(8.dp))
    Text("Поделиться", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
}
