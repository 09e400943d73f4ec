/*
 * Builds a lazy-list undo item that passes the caller's enabled to Action, where the copy and cut
 * items pass false.
 */
package keyboard.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Undo
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal fun UndoActionItem(
    tint: Color,
    onClick: () -> Unit,
    enabled: Boolean,
): @Composable LazyItemScope.() -> Unit = {
    Action(tint, Icons.AutoMirrored.Outlined.Undo, "Отменить правку", enabled, onClick)
}
