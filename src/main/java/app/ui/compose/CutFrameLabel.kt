/*
 * Supplies the content of a button for cutting and picking a frame: a 14 dp scissors icon, a 5 dp
 * gap and a 10 sp label, all in the primary accent.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCut
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents

/**
 * Its RowScope receiver means it can only be invoked inside a Row-style content slot.
 */
val CutFrameLabel: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.ContentCut, null, Modifier.size(14.dp), tint = ThemeAccents.accentPrimary)
    Spacer(Modifier.width(5.dp))
    Text("Обрезать и выбрать кадр", color = ThemeAccents.accentPrimary, fontSize = 10.sp)
}
