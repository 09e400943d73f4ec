/*
 * Shows the Material close icon at 18 dp in a 90% alpha accent tint, with a content description
 * for screen readers. closeSearchIconContent wraps it as a composable lambda value.
 */
package app.ui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ThemeAccents.accentPeach

@Composable
fun CloseSearchIcon() {
    androidx.compose.material3.Icon(
        Icons.Default.Close,
        contentDescription = "Закрыть поиск",
        tint = accentPeach.copy(alpha = 0.9f),
        modifier = Modifier.size(18.dp),
    )
}

/** The close-search icon as ChatLambdas' lambda-15 content. */
val closeSearchIconContent: @Composable () -> Unit = { CloseSearchIcon() }
