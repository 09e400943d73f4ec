package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The chat's delete-messages dialog (GarrotecChatScreen.kt's ChatMessageDeleteDialog), opened by
 * the «Ещё» menu's «Очистить историю»: its tabs (DeleteMessageDialogContent, ActionLambda kind 4)
 * pick own messages one by one, by day, or the whole chat (DeleteMessagesDialog's bodies). The
 * confirm button (DialogButtonLambda kind 0, line 5544) deletes the picked messages through the
 * view model, or on the «Весь чат» tab asks [onWipeAll] for the second confirmation; the cancel
 * button is ActionLambda kind 2 (line 5565), the title lambda-35. Everything is disabled while a
 * deletion runs.
 */
private fun dayKey(timestamp: String): String =
    timestamp.toLongOrNull()?.let { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(it)) } ?: timestamp.take(10)

@Composable
fun ChatMessageDeleteDialog(vm: GarrotecViewModel, onWipeAll: () -> Unit, onDismiss: () -> Unit) {
    val mode = remember { mutableStateOf(DeleteDialogState.EDIT) }
    val busy = vm.chatDeletionInProgress
    // Only own messages can be picked; the days group them by the date part of their timestamp.
    val mine = remember(vm.messages.size) { ArrayList(vm.messages.filter { it.sender == vm.publicKey }) }
    val days = remember(mine) { mine.filter { it.timestamp.length >= 10 }.groupBy { dayKey(it.timestamp) }.entries.toList() }
    val pickedIds = remember { mutableStateOf<Set<String>>(emptySet()) }
    val pickedDays = remember { mutableStateOf<Set<String>>(emptySet()) }
    val ids = if (mode.value == DeleteDialogState.FILTERED_DAYS) {
        days.filter { it.key in pickedDays.value }.flatMapTo(LinkedHashSet()) { day -> day.value.map { it.id } }
    } else pickedIds.value
    val delete: (Set<*>) -> Unit = { vm.deleteMessages(it); onDismiss() }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = ui.chat.composableCast(rememberComposableLambda(145381691, true, DialogButtonLambda(onWipeAll, delete, ids, busy, mode), currentComposer, 54)),
        dismissButton = ui.chat.composableCast(rememberComposableLambda(1591962557, true, ActionLambda(busy, onDismiss, 2), currentComposer, 54)),
        title = ui.chat.composableCast(ChatLambdas.lambdaIi),
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                DeleteMessageDialogContent(mode, busy)
                @Suppress("UNCHECKED_CAST")
                DeleteMessagesDialog(
                    mode, mine, mine.isNotEmpty() && pickedIds.value.size == mine.size, busy, pickedIds as MutableState<Boolean>,
                    days, days.isNotEmpty() && pickedDays.value.size == days.size, pickedDays as MutableState<Any>, vm.currentChatName,
                )()
            }
        },
        containerColor = app.theme.ThemeAccents.accentIndigo,
    )
}

/**
 * The second confirmation of «Весь чат» (GarrotecChatScreen.kt:3692 and 3704, ButtonContentLambda
 * kinds 1 and 2): «Удалить» wipes the chat on both sides and closes it ([open]), «Отмена» closes it.
 */
@Composable
fun ChatWipeConfirmDialog(vm: GarrotecViewModel, open: MutableState<Boolean>) {
    AlertDialog(
        onDismissRequest = { open.value = false },
        confirmButton = ui.chat.composableCast(rememberComposableLambda(-1450262339, true, ButtonContentLambda(vm, open, 1), currentComposer, 54)),
        dismissButton = ui.chat.composableCast(rememberComposableLambda(1521526011, true, ButtonContentLambda(vm, open, 2), currentComposer, 54)),
        title = { Text("Очистить всю переписку?") },
        containerColor = app.theme.ThemeAccents.accentIndigo,
    )
}
