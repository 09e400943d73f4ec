/*
 * Shows a Close icon, 18 dp square and white at 60 percent opacity, with a spoken description so
 * screen readers announce its purpose.
 */
package app.ui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Иконка очистки поля поиска. */
internal object ClearSearchIcon2 {
    @Composable
    operator fun invoke() {
        // The icon has no click handler of its own, so the caller must wrap it in whatever
        // performs the clearing.
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Очистить поиск",
            tint = Color.White.copy(alpha = 0.6f),
            modifier = Modifier.size(18.dp),
        )
    }
}
