/*
 * Shows a dialog for a channel group's bots. It keeps a text-input state for each group and builds
 * a loader from the view model and group. The view model, the group and the input state go to the
 * dialog content, and dismissing the dialog calls onDismiss.
 */
@file:JvmName("ChannelRoomBotsDialogKt")

package app.util

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.theme.AppColors
import app.ui.compose.ChannelBotsLoader
import app.ui.compose.ChannelRoomBotsDialogContent
import app.ui.compose.FriendDropHandler
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.GarrotecViewModel

/** Диалог ботов комнаты канала. */
@Composable
fun ChannelRoomBotsDialog(vm: GarrotecViewModel, group: ChannelGroupChat, onDismiss: () -> Unit) {
    // Текстовое состояние диалога, сбрасывается при смене группы.
    val input = remember(group.groupId) { mutableStateOf("") }
    // Remembered with vm and group as keys, so a new loader is built only when one of them
    // changes, not on every recomposition.
    val load = remember(vm, group) { ChannelBotsLoader(vm, group) }
    LaunchedEffect(group.groupId, load)
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = ui.chat.composableCast(androidx.compose.runtime.internal.rememberComposableLambda(-880819731, true, app.chat.ui.ButtonContentLambda(4, onDismiss))),
        title = FriendDropHandler(group) as @Composable () -> Unit,
        text = { ChannelRoomBotsDialogContent(vm, group, input) },
        containerColor = AppColors.ThemeAccents.accentIndigo,
    )
}
