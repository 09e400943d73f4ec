/*
 * Row content for a remove-background button: a delete icon and a label, both tinted with the
 * theme's gold accent.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppColors

internal val RemoveBackgroundButtonContent: @Composable RowScope.() -> Unit = {
    val tint = AppColors.thAccGold
    Icon(Icons.Default.Delete, null, Modifier.size(18.dp), tint)
    Text("  Убрать фон", color = tint)
}
