/*
 * Builds a lazy-list item that shows the copy icon and its label through Action, passing a fixed
 * false flag and the caller's onClick.
 */
package keyboard.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal fun CopyActionItem(
    tint: Color,
    onClick: () -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    Action(tint, Icons.Outlined.ContentCopy, "Копировать выделенное", false, onClick)
}
