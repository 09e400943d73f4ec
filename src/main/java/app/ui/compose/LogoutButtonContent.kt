/*
 * Fills a button row with a peach logout icon, a 7dp gap and a label. The label switches to a
 * confirmation question while confirming is true.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppColors

@Composable
fun RowScope.LogoutButtonContent(confirming: MutableState<Boolean>) {
    // A null content description makes accessibility services skip the icon, leaving the label
    // text to describe the button.
    Icon(Icons.AutoMirrored.Filled.Logout, null, Modifier.size(17.dp), AppColors.ThemeAccents.accentPeach)
    Spacer(Modifier.width(7.dp))
    // Reading confirming.value here recomposes the label whenever the flag flips.
    Text(if (confirming.value) "Точно выйти?" else "Выйти из канала", color = AppColors.ThemeAccents.accentPeach)
}
