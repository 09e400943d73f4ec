/*
 * Fills a lazy row with eight action items in a fixed order, each drawn with the shared tint. The
 * class implements (LazyListScope) -> Unit, so an instance can be passed where LazyRow expects its
 * content lambda. The first two items are always disabled and would send fixed EditAction values.
 * The checklist, numbered-list and spellcheck items get the onAction dispatcher itself, and the
 * last three take plain callbacks. Only the last item reads the enabled flag.
 */
package keyboard.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FormatQuote
import androidx.compose.material.icons.outlined.Translate
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import keyboard.EditAction

/**
 * Items of the selection action strip's LazyRow.
 */
class SelectionStripContent(
    val onAction: (EditAction) -> Unit,
    val tint: Color,
    val onUndo: () -> Unit,
    val onRedo: () -> Unit,
    val enabled: Boolean,
    val onClose: () -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        with(scope) {
            // Each scope.item adds one row slot, so the order of declarations below is the order
            // on screen.
            scope.item {
                // Keying remember on onAction rebuilds the click lambda only when the dispatcher
                // changes.
                Action(
                    tint = tint,
                    icon = Icons.Outlined.Translate,
                    description = "Исправить раскладку",
                    enabled = false,
                    onClick = remember(onAction) {
                        { onAction(EditAction.SWITCH_LAYOUT) }
                    }
                )
            }
            scope.item {
                Action(
                    tint = tint,
                    icon = Icons.Outlined.FormatQuote,
                    description = "Оформить цитату",
                    enabled = false,
                    onClick = remember(onAction) {
                        { onAction(EditAction.QUOTE) }
                    }
                )
            }
            // invoke(this) passes this slot's LazyItemScope to the item's invoke.
            scope.item {
                ChecklistActionItem(
                    onClick = onAction,
                    tint = tint
                ).invoke(this)
            }
            scope.item {
                NumberedListActionItem(
                    onClick = onAction,
                    tint = tint
                ).invoke(this)
            }
            scope.item {
                SpellcheckActionItem(
                    onClick = onAction,
                    tint = tint
                ).invoke(this)
            }
            scope.item {
                CopyActionItem(
                    tint = tint,
                    onClick = onUndo
                ).invoke(this)
            }
            scope.item {
                CutActionItem(
                    tint = tint,
                    onClick = onRedo
                ).invoke(this)
            }
            scope.item {
                UndoActionItem(
                    tint = tint,
                    onClick = onClose,
                    enabled = enabled
                ).invoke(this)
            }
        }
    }
}
