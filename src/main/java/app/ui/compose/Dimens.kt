package app.ui.compose

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Spacing of the app's lists and panels, from the values the screens use most: 8dp between items
 * (spacedBy(8.dp)) and 12dp by 10dp of padding inside rows and cards.
 */
object Dimens {
    val spacing: Dp = 8.dp
    val paddingHorizontal: Dp = 12.dp
    val paddingVertical: Dp = 10.dp
}
