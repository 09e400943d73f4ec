package app.ui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.ContentPaste
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppColors

/** Icons of the add-friend field's trailing buttons: paste from the clipboard, and send the entered key. */
object DialogIcons {
    val pasteIcon: @Composable () -> Unit = {
        Icon(Icons.Default.ContentPaste, "Вставить", Modifier.size(20.dp), tint = AppColors.accent)
    }

    val submitIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.Send, "Добавить", Modifier.size(20.dp), tint = AppColors.accent)
    }
}
