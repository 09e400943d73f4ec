/*
 * Holds a labelled, coloured icon action and the callback it runs.
 */
package app.ui.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

class ActionItem(
    val label: String,
    val icon: ImageVector,
    val color: Color,
    val run: () -> Unit
)
