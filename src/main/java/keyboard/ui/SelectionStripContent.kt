package keyboard.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FormatQuote
import androidx.compose.material.icons.outlined.Translate
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

/**
 * Items of the selection action strip's LazyRow.
 */
class SelectionStripContent(
    val onAction: (SelectionActionId) -> Unit,
    val tint: Color,
    val onUndo: () -> Unit,
    val onRedo: () -> Unit,
    val enabled: Boolean,
    val onClose: () -> Unit
) : (LazyListScope) -> Unit {
    /**
     * Adds eight items in a fixed order; every item shares the same tint.
     */
    override fun invoke(scope: LazyListScope) {
        with(scope) {
            // The click lambda is remembered with onAction as the key, so it keeps the same
            // identity across recompositions until onAction changes.
            scope.item {
                Action(
                    tint = tint,
                    vector = Icons.Outlined.Translate,
                    description = "Исправить раскладку",
                    borderless = false,
                    onClick = remember(onAction) {
                        { onAction(SelectionActionId.FixLayout) }
                    }
                )
            }
            scope.item {
                Action(
                    tint = tint,
                    vector = Icons.Outlined.FormatQuote,
                    description = "Оформить цитату",
                    borderless = false,
                    onClick = remember(onAction) {
                        { onAction(SelectionActionId.FormatQuote) }
                    }
                )
            }
            // These items get onAction itself and choose their own SelectionActionId, so no
            // remember is needed here.
            scope.item {
                ChecklistActionItem(
                    onClick = onAction,
                    tint = tint
                )
            }
            scope.item {
                NumberedListActionItem(
                    onClick = onAction,
                    tint = tint
                )
            }
            scope.item {
                SpellcheckActionItem(
                    onClick = onAction,
                    tint = tint
                )
            }
            scope.item {
                CopyActionItem(
                    tint = tint,
                    onClick = onUndo
                )
            }
            scope.item {
                CutActionItem(
                    tint = tint,
                    onClick = onRedo
                )
            }
            // Only this last item gets the enabled flag; the other seven are always enabled.
            scope.item {
                UndoActionItem(
                    tint = tint,
                    onClick = onClose,
                    enabled = enabled
                )
            }
        }
    }
}
