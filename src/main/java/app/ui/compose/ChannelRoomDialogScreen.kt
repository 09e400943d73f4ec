/*
 * Shows a channel's discussion room full screen and owns every piece of state its content and
 * follow-up dialogs share. The emoji panel, answered message, draft text, sending flag and the
 * menu, info, leave, invite and poll flags are all remembered here, then passed into
 * ChannelRoomDialogContent inside a full-screen Dialog. Three content pickers are registered for
 * the room avatar, a photo and a video. After the Dialog, each raised flag opens its own dialog,
 * and each dialog clears that flag when it closes. Because the flags live in this function, the
 * content only has to set them.
 */
package app.ui.compose

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.theme.ThemeColors
import app.ui.compose.AppTheme.ChannelPalette
import app.util.ChannelRoomBotsDialog
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.ChannelRoomMessage
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * A channel's discussion room, full screen (ChannelRoomDialog.kt:213, ChannelRoomDialogContent):
 * the states its content takes (emoji panel shown, the message answered, the text, sending, the
 * menu, info, leave and invite flags), the pickers for the room's avatar, a photo and a video
 * (UriPickHandler2 1, 0, 2), and after it what those flags open. The menu opens the room's bots,
 * the info (the header menu's QR item) and the invite its QR (which dialog each flag opened is guessed).
 */
@Composable
fun ChannelRoomDialog(vm: GarrotecViewModel, group: ChannelGroupChat, palette: ChannelPalette, colors: ThemeColors, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Each flag is remembered, so it survives recomposition. The content inside the Dialog and the
    // dialogs drawn below it read the same state objects.
    val emojiPanelShown = remember { mutableStateOf(false) }
    val selectedMessage = remember { mutableStateOf<ChannelRoomMessage?>(null) }
    val listState = rememberLazyListState()
    val text = remember { mutableStateOf("") }
    val sending = remember { mutableStateOf(false) }
    val menuOpen = remember { mutableStateOf(false) }
    val infoOpen = remember { mutableStateOf(false) }
    val leaveOpen = remember { mutableStateOf(false) }
    val inviteOpen = remember { mutableStateOf(false) }
    val pollOpen = remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    // The avatar picker is built from a different UriPickHandler2 constructor than the photo and
    // video pickers. A null Uri comes back when the user cancels the picker.
    val avatarPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), UriPickHandler2(scope, vm, group, context) as (android.net.Uri?) -> Unit)
    // The photo and video pickers differ only in the last UriPickHandler2 argument, 0 here and 2
    // below.
    val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), UriPickHandler2(vm, context, scope, group, 0) as (android.net.Uri?) -> Unit)
    val videoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), UriPickHandler2(vm, context, scope, group, 2) as (android.net.Uri?) -> Unit)
    // This is remembered so the lambda keeps one identity across recompositions. A tap only
    // records the message as selected, and the content decides what that shows.
    val onMessageClick = remember { { m: ChannelRoomMessage -> selectedMessage.value = m } }
    // With usePlatformDefaultWidth off, the dialog spans the whole screen, and with
    // decorFitsSystemWindows off its content may draw under the system bars. A back press or
    // outside dismiss runs onBack.
    Dialog(onDismissRequest = onBack, properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)) {
        // The content lambda receives every state holder and picker, so changes it makes are seen
        // by the dialogs below.
        rememberComposableLambda(326588519, true, ChannelRoomDialogContent(
            group, emojiPanelShown, vm.currentChannelGroupMessages, listState, selectedMessage, palette, vm, onBack,
            avatarPicker, onMessageClick, focusRequester, keyboard, text, sending, photoPicker, videoPicker,
            menuOpen, infoOpen, leaveOpen, inviteOpen, pollOpen,
        ))(currentComposer, 1)
    }
    // The poll composer is drawn outside the Dialog and closes by clearing pollOpen. Its send
    // action also receives pollOpen.
    if (pollOpen.value) {
        ChannelRoomDialog.roomPollComposer(colors, { pollOpen.value = false }, pelvivel.ChatActionHandler(vm, group, pollOpen, 2) as (String, List<String>) -> Unit)
    }
    // The bots dialog stays open until its dismiss callback clears menuOpen.
    if (menuOpen.value) ChannelRoomBotsDialog(vm, group) { menuOpen.value = false }
    if (inviteOpen.value || infoOpen.value) {
        channelGroupInviteQrDialog(group, "chatapp://channel/" + vm.currentChannel?.inviteCode.orEmpty() + "?group=" + group.groupId, colors) { inviteOpen.value = false; infoOpen.value = false }
    }
    // Confirming clears the flag and then runs onBack, so the room closes. No view model call is
    // made here.
    if (leaveOpen.value) {
        AlertDialog(
            onDismissRequest = { leaveOpen.value = false },
            title = { Text("Покинуть обсуждение?") },
            confirmButton = { TextButton(onClick = { leaveOpen.value = false; onBack() }) { Text("Покинуть") } },
            dismissButton = { TextButton(onClick = { leaveOpen.value = false }) { Text("Отмена") } },
        )
    }
}
