package app.ui.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.CreateNewFolder
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.ChatFolder
import app.chat.MessagePreview
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.GarrotecViewModel
import androidx.compose.runtime.currentComposer
import app.util.addFriendDialog

/** Colours of the glass chat list. */
object Liquid {
    /** Secondary text over the dark backdrop (errors, last messages). */
    val Dim = Color.White.copy(alpha = 0.6f)
}

/** Interface texts of the chat list. */
object UiStrings {
    val chats_all_tab = "Все"
}

fun strings(): UiStrings = UiStrings

/**
 * One chat of the list: avatar letter with the online dot, name, last message (or typing) and
 * the unread count. A tap opens the chat, a long press the profile; [highlighted] marks the row
 * under a pressed search touch. [allChats] is true on the "all" tab, where a chat that sits in a
 * folder shows that folder's colour.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChatRow(
    friend: Friend,
    allChats: Boolean,
    onChat: (Friend, MessagePreview?) -> Unit,
    model: GarrotecViewModel,
    highlighted: Boolean = false,
    onOpenProfile: () -> Unit
) {
    val shape = RoundedCornerShape(18.dp)
    val name = friend.username.ifBlank { friend.publicKey.take(12) }
    val app = LocalContext.current.applicationContext as GarrotecApplication
    val preview = app.chatController.previewFlow.collectAsState().value[friend.publicKey]
    // The last message's media thumbnail (AvatarBitmapLoader3 and AttachmentPreviewContent).
    val thumb = androidx.compose.runtime.produceState<android.graphics.Bitmap?>(null, preview?.thumbnailPath) { value = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { AvatarBitmapLoader3(preview, app) } }
    Row(
        Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Color.White.copy(alpha = if (highlighted) 0.14f else 0.06f))
            .border(1.dp, Color.White.copy(alpha = if (highlighted) 0.3f else 0.08f), shape)
            // A tap opens the chat, a long press released in place the profile. A long press that
            // moves is the row's drag onto a folder tab (FriendListItem2), which consumes the moves.
            .pointerInput(friend.publicKey) {
                awaitEachGesture {
                    awaitFirstDown(requireUnconsumed = false)
                    when (withTimeoutOrNull(viewConfiguration.longPressTimeoutMillis) { waitForUpOrCancellation() ?: false }) {
                        null -> if (waitForUpOrCancellation() != null) onOpenProfile()
                        false -> Unit
                        else -> onChat(friend, null)
                    }
                }
            }
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box {
            Box(
                Modifier.size(46.dp).clip(CircleShape).background(Color(0xFF2481CC).copy(alpha = 0.35f)),
                contentAlignment = Alignment.Center
            ) {
                Text(name.take(1).uppercase(), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
            if (friend.isOnline || friend.isMeshOnline) {
                Box(
                    Modifier.align(Alignment.BottomEnd).size(12.dp).clip(CircleShape)
                        .background(if (friend.isOnline) Color(0xFF3EF08A) else Color(0xFF2D7CFF))
                        .border(2.dp, Color(0xFF050912), CircleShape)
                )
            }
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(name, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f, fill = false))
                if (allChats) {
                    val context = LocalContext.current
                    val folders by remember(context) { (context.applicationContext as GarrotecApplication).chatFolderStore.folders }.collectAsState()
                    val folder = folders.firstOrNull { friend.publicKey in it.members }
                    if (folder != null) {
                        Spacer(Modifier.width(6.dp))
                        Box(Modifier.size(8.dp).clip(CircleShape).background(Color(folder.color)))
                    }
                }
            }
            // The last message is the preview line (FriendRowPreviewContent: the media
            // kind's icon, the text without its media label), animated as it changes.
            if (!friend.isTyping) androidx.compose.animation.AnimatedContent(preview?.text ?: friend.lastMessage, label = "preview", content = { FriendRowPreviewContent(preview, friend)(this, it) })
            else Text(
                "печатает…",
                color = Color(0xFF2481CC),
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        androidx.compose.animation.AnimatedVisibility(!preview?.thumbnailPath.isNullOrBlank()) { AttachmentPreviewContent(preview, thumb) }
        if (friend.unreadCount > 0) {
            Spacer(Modifier.width(8.dp))
            Box(
                Modifier.clip(CircleShape).background(Color(0xFF2481CC)).padding(horizontal = 7.dp, vertical = 2.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(if (friend.unreadCount > 99) "99+" else friend.unreadCount.toString(), color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/** A folder tab of the chat list, in the folder's ARGB [color]; a long press edits the folder. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FolderTabContent(
    label: String,
    color: Long,
    selected: Boolean,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)? = null
) {
    val tabColor = Color(color)
    val shape = RoundedCornerShape(16.dp)
    Box(
        Modifier
            .clip(shape)
            .background(if (selected) tabColor.copy(alpha = 0.85f) else tabColor.copy(alpha = 0.16f))
            .border(1.dp, tabColor.copy(alpha = if (selected) 1f else 0.4f), shape)
            .combinedClickable(onClick = onClick, onLongClick = onLongClick)
            .padding(horizontal = 14.dp, vertical = 7.dp)
    ) {
        Text(label, color = Color.White, fontSize = 14.sp, fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium, maxLines = 1)
    }
}

/** First-start question: who sees that the user is online. */
@Composable
fun PresenceOnboardDialog(onFriends: () -> Unit, onEverybody: () -> Unit, onLater: () -> Unit) {
    AlertDialog(
        onDismissRequest = onLater,
        title = { Text("Статус «в сети»") },
        text = { Text("Кто может видеть, что вы в сети? Это можно изменить в настройках.") },
        confirmButton = {
            Column(horizontalAlignment = Alignment.End) {
                TextButton(onClick = onFriends) { Text("Только друзья") }
                TextButton(onClick = onEverybody) { Text("Все") }
                // The "later" button (PresenceOnboardingDialog.kt:112).
                app.chat.ui.ButtonContentLambda(0, onLater)(androidx.compose.runtime.currentComposer, 0)
            }
        }
    )
}

/**
 * GarrotecChatFolderDialogs.kt's FolderNameDialog (app.util.ChatFolderDialogs holds a plainer
 * copy): the name field is FolderNameField; "Готово"
 * (ScreenLambda kind 4) hands the typed name, trimmed, to [onDone].
 */
@Composable
fun CreateFolderDialog(onDismiss: () -> Unit, onDone: (String) -> Unit) {
    val name = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Новая папка") },
        text = FolderNameField(name) as @Composable () -> Unit,
        // FolderNameDialog's confirm button (GarrotecChatFolderDialogs.kt:66): ScreenLambda kind 4, off while the name is blank.
        confirmButton = ui.chat.composableCast(androidx.compose.runtime.internal.rememberComposableLambda(-1541224326, true, app.call.ui.ScreenLambda(4, onDone, name))),
        // FolderNameDialog's dismiss button (GarrotecChatFolderDialogs.kt:72): ButtonContentLambda kind 15.
        dismissButton = ui.chat.composableCast(androidx.compose.runtime.internal.rememberComposableLambda(-142270724, true, app.chat.ui.ButtonContentLambda(15, onDismiss)))
    )
}

/**
 * GarrotecScreenDialogs.kt's AddFriendDialog under the name ChatsScreen calls: the
 * body (app/util/ScreenDialogs.kt addFriendDialog) with its states, the key or invite-link body
 * (AddFriendDialogBody) and the QR scanner (AddFriendDialogContent).
 */
@Composable
fun AddFriendDialog(model: GarrotecViewModel, onDismiss: () -> Unit) = addFriendDialog(model, onDismiss, currentComposer, 0)
