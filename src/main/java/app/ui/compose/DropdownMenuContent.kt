/*
 * Renders one of four contents picked by kind: 0 gives two menu items whose trailing check icons
 * read the first state, 1 gives one selectable item per ChannelSortOrder entry, 2 gives a
 * three-way status label, and any other value gives a story circle with a click handler. Both
 * constructor states are handed on to the handlers and icons. Each branch casts the untyped scope,
 * so the caller must pass the scope type that matches kind.
 */
package app.ui.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.StateUpdateAction2

// `kind` selects which of the menu, button or list item contents is rendered.
internal class DropdownMenuContent(
    private val kind: Int,
    private val expandedState: MutableState<*>,
    private val pendingState: MutableState<*>
) {

    @Composable
    operator fun invoke(scope: Any) {
        // A scope of the wrong type throws ClassCastException at the branch's cast, before
        // anything is drawn.
        when (kind) {
            0 -> {
                val expanded = expandedState
                val pending = pendingState
                (scope as ColumnScope)

                // Keyed on the state object, so the same handler survives recomposition and is
                // rebuilt only when a different state instance arrives.
                val reportHandler: () -> Unit = remember(expanded) {
                    StateUpdateAction2(27, expanded, pending) as () -> Unit
                }
                val reportItemIconContentContent: @Composable () -> Unit = { CheckIconContent(expanded)(androidx.compose.runtime.currentComposer, 0) }
                DropdownMenuItem(
                    text = ComposableLambdas.firstItemText,
                    onClick = reportHandler,
                    leadingIcon = ComposableLambdas.firstItemIcon,
                    trailingIcon = reportItemIconContentContent
                )

                // Same keying as the first item; the two items differ only in the number given to
                // StateUpdateAction2 and in their icons.
                val muteHandler: () -> Unit = remember(expanded) {
                    StateUpdateAction2(28, expanded, pending) as () -> Unit
                }
                val friendCallIconRowIconContent: @Composable () -> Unit = { CheckIcon(expanded)(androidx.compose.runtime.currentComposer, 0) }
                DropdownMenuItem(
                    text = ComposableLambdas.secondItemText,
                    onClick = muteHandler,
                    leadingIcon = ComposableLambdas.secondItemIcon,
                    trailingIcon = friendCallIconRowIconContent
                )
            }
            1 -> {
                val modifier = expandedState as MutableState<ChannelSortOrder>
                val modifier2 = pendingState
                (scope as ColumnScope)

                // One menu item per ChannelSortOrder entry, in declaration order; adding an entry adds an
                // item with no change here.
                for (value in ChannelSortOrder.entries) {
                    val groupSubsLabels: @Composable () -> Unit = { ChannelLabel(value, modifier)(androidx.compose.runtime.currentComposer, 0) }

                    // Keyed on both the state and the entry, so each entry keeps its own cached
                    // handler across recompositions.
                    val channelDropdownItemClick: () -> Unit = remember(modifier, value) {
                        ChannelActionRunner(value, modifier, modifier2, 3) as () -> Unit
                    }

                    DropdownMenuItem(
                        text = groupSubsLabels,
                        onClick = channelDropdownItemClick,
                        trailingIcon = { SelectedCheckIcon2(value, modifier)(androidx.compose.runtime.currentComposer, 0) }
                    )
                }
            }
            2 -> {
                val modifier3 = expandedState
                val modifier4 = pendingState
                (scope as RowScope)
                // A true first state shows "Готово" whatever the second holds; otherwise
                // readOpenFlag on the second state picks "Отправка…" over "Отправить жалобу". Both
                // states must hold Boolean, or the casts throw.
                val text = if (modifier3.value as Boolean) "Готово" else if (readOpenFlag(modifier4 as MutableState<Boolean>)) "Отправка…" else "Отправить жалобу"
                Text(
                    text = text
                )
            }
            else -> {
                val modifier5 = expandedState
                val modifier6 = pendingState
                (scope as LazyItemScope)
                // With no keys, the handler is built once for this slot's lifetime and keeps the
                // states it captured at the first composition.
                val snapshotClick: () -> Unit = remember {
                    FlagUpdateAction(28, modifier5, modifier6) as () -> Unit
                }
                addStoryCircle(snapshotClick)
            }
        }
    }
}
