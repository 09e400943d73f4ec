/*
 * Builds a lazy-list item that shows the cut icon and its label through Action, passing a fixed
 * false flag and the caller's onClick.
 */
package keyboard.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCut
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal fun CutActionItem(
    tint: Color,
    onClick: () -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    Action(tint, Icons.Outlined.ContentCut, "Вырезать выделенное", false, onClick)
}
