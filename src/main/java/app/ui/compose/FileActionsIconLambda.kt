/*
 * Draws a fixed 24dp vertical three-dot icon in white at 85% alpha, as a stateless singleton that
 * fits any composable slot.
 */
package app.ui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object FileActionsIconLambda : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The description lets accessibility services announce the icon.
        Icon(
            Icons.Default.MoreVert, "Действия с файлом",
            Modifier.size(24.dp),
            Color.White.copy(alpha = 0.85f)
        )
    }
}
