/*
 * Renders the body of the delete dialog for whichever of three modes `mode` holds. EDIT lists the
 * messages with a select-all row, FILTERED_DAYS lists the date groups with a select-all-days row,
 * and ALL shows a warning about a full clear. Both list modes follow the same order: an empty-data
 * notice, or else a selection row, a divider and a height-capped LazyColumn. Their toggle handlers
 * and list builders are remembered, keyed on the objects they capture. Because the class is called
 * through a @Composable operator invoke, it must be called from inside composition.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import handlers.SelectAllAction
import su.garrotec.viewmodel.Message
import app.ui.compose.AppTheme

// Content of the chat message delete dialog, switching on the selected delete mode.
class DeleteMessagesDialog(
    val mode: MutableState<DeleteDialogState>,
    val selectedMessages: ArrayList<Message>,
    val allowSelectAllSelf: Boolean,
    val selectionLocked: Boolean,
    val selectAllState: MutableState<Boolean>,
    val messagesByDate: List<Any>,
    val selectAllDays: Boolean,
    val selectedDates: MutableState<Any>,
    val peerName: String
) {
    /**
     * Callers write `dialog()` inside a composable, and the composition context is passed through
     * this operator.
     */
    @Composable
    operator fun invoke() {
        // Reading mode.value during composition subscribes this call to that state, so a mode
        // change recomposes it into another branch.
        when (mode.value) {
            DeleteDialogState.EDIT -> {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // With zero messages only the notice is shown, with no select row, divider or
                    // list.
                    if (selectedMessages.isEmpty()) {
                        Text(
                            text = "Нет ваших сообщений для выборочного удаления.",
                            color = AppTheme.Palette.secondaryText,
                            fontSize = 13.sp
                        )
                    } else {
                        // A locked selection disables the select-all row, and the same flag is
                        // passed to the list builder.
                        val isSelectable = !selectionLocked

                        // remember compares each key with equals against its previous value. The
                        // handler is rebuilt only when one of these captured objects changes;
                        // otherwise the same instance is reused across recompositions. If the same
                        // ArrayList instance is mutated in place, that does not count as a key
                        // change.
                        val onToggle = remember(selectAllState, allowSelectAllSelf, selectedMessages) {
                            SelectAllAction(allowSelectAllSelf, selectedMessages, selectAllState, 5)
                        }

                        DeleteSelectionRow(
                            checked = allowSelectAllSelf,
                            title = "Выбрать все мои сообщения",
                            enabled = isSelectable,
                            onToggle = onToggle
                        )

                        HorizontalDivider(color = AppTheme.Palette.divider)

                        // heightIn sets only a maximum, so a short list shrinks to fit, while a
                        // long one stops at 350dp and scrolls inside the dialog instead of
                        // stretching it.
                        val lazyColumnModifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = 350.dp)

                        // Keyed on the messages, the select-all state and the lock, so the
                        // LazyColumn gets a new content lambda only when one of these changes.
                        val listContent = remember(selectedMessages, selectAllState, selectionLocked) {
                            LazyListBuilder3(selectedMessages, selectionLocked, selectAllState, 1)
                        }

                        LazyColumn(
                            modifier = lazyColumnModifier,
                            verticalArrangement = Arrangement.spacedBy(6.dp),
                            content = listContent
                        )
                    }
                }
            }
            // Mirrors EDIT, but works on date groups from messagesByDate and the selectedDates
            // state, with selectAllDays as the row's checked value.
            DeleteDialogState.FILTERED_DAYS -> {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (messagesByDate.isEmpty()) {
                        Text(
                            text = "Нет ваших сообщений с датой.",
                            color = AppTheme.Palette.secondaryText,
                            fontSize = 13.sp
                        )
                    } else {
                        val isSelectable = !selectionLocked

                        // Rebuilt only when the dates state, the select-all flag or the date list
                        // changes.
                        val onToggle = remember(selectedDates, selectAllDays, messagesByDate) {
                            SelectAllAction(selectAllDays, messagesByDate, selectedDates, 6)
                        }

                        DeleteSelectionRow(
                            checked = selectAllDays,
                            title = "Выбрать все дни",
                            enabled = isSelectable,
                            onToggle = onToggle
                        )

                        HorizontalDivider(color = AppTheme.Palette.divider)

                        val lazyColumnModifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = 350.dp)

                        val listContent = remember(messagesByDate, selectedDates, selectionLocked) {
                            ChatStateLambda(2, messagesByDate, selectionLocked, selectedDates)
                        }

                        // The cast gives the builder the LazyListScope receiver type that
                        // LazyColumn expects. If the object is not that function type, composition
                        // throws ClassCastException here.
                        LazyColumn(
                            modifier = lazyColumnModifier,
                            verticalArrangement = Arrangement.spacedBy(6.dp),
                            content = listContent as androidx.compose.foundation.lazy.LazyListScope.() -> Unit
                        )
                    }
                }
            }
            // This mode offers no selection controls, only an icon and two texts, with wider 12dp
            // spacing.
            DeleteDialogState.ALL -> {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // A null contentDescription marks the icon as decorative, so accessibility
                    // services skip it.
                    Icon(
                        imageVector = Icons.Default.DeleteForever,
                        contentDescription = null,
                        modifier = Modifier.size(34.dp),
                        tint = AppTheme.Palette.deleteTint
                    )

                    val peerStr = peerName
                    Text(
                        text = "Полная очистка удалит серверную переписку с $peerStr у обоих участников, а также локальные сообщения IMAP и Mesh.",
                        color = Color.White,
                        fontSize = 13.sp,
                        lineHeight = 18.sp
                    )

                    // This is text only; the further confirmation it mentions is not handled in
                    // this composable.
                    Text(
                        text = "После продолжения потребуется ещё одно подтверждение.",
                        color = AppTheme.Palette.hintText,
                        fontSize = 11.sp
                    )
                }
            }
        }
    }
}
