/*
 * Holds a composable lambda that draws an 18dp delete icon, tinted with the theme's peach accent
 * at 85% opacity and announced as "Убрать бота" by accessibility services.
 */
package app.ui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppColors

@Suppress("UnusedReceiverParameter", "FunctionNaming")
val DeleteBotIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Delete,
        contentDescription = "Убрать бота",
        modifier = Modifier.size(18.dp),
        tint = AppColors.ThemeAccents.accentPeach.copy(alpha = 0.85f),
    )
}
