/*
 * Draws a white left-chevron icon whose opacity follows a shared index: 0.9 alpha when the index
 * is above zero, and a dim 0.25 at zero or below.
 */
package app.ui.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

class ChevronLeftIcon(
    private val indexState: MutableState<Int>
) {
    @Composable
    operator fun invoke() {
        // Reading indexState.value during composition subscribes this icon, so any index change
        // recomposes it with the new alpha.
        Icon(
            imageVector = Icons.Default.ChevronLeft,
            contentDescription = null,
            tint = Color.White.copy(alpha = if (indexState.value > 0) 0.9f else 0.25f)
        )
    }
}
