package app.ui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Icon contents of small icon buttons. */
object ButtonIconContent {
    /** The copy icon of a key row's copy button: 16dp, in the primary colour (as CopyIconLambda2). */
    val footerContent: @Composable () -> Unit = {
        Icon(Icons.Default.ContentCopy, contentDescription = null, modifier = Modifier.size(16.dp), tint = AppTheme.Palette.primaryColor())
    }
}
