/*
 * Draws the channel screen body as a composable called with the scaffold's inner padding. With no
 * channel selected it shows only a centred placeholder. Otherwise it works out owner, admin and
 * joined flags and an invite link, then hands every state holder to ChannelScreenContent3 as the
 * LazyColumn content. An optional QR invite dialog and a loading bar are drawn after the list. All
 * state comes in through the constructor, so the screen reads and writes state owned by its
 * caller.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher as ChannelAction
import app.channelpost.ChannelFilter
import app.data.IdentityMatcher
import app.theme.ThemeAccents
import app.theme.ThemeColors
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.ChannelPost
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Keeps the screen's inputs as fields so invoke needs only the padding. Several MutableState<Any?>
 * fields, such as drawerState and attachments, are only forwarded and never read here.
 */
internal class ChannelScreenContent(
    private val channel: Channel?,
    private val viewModel: GarrotecViewModel,
    private val channelState: MutableState<Boolean>,
    private val messagesState: MutableState<String>,
    private val theme: ThemeColors,
    private val clipboardManager: ClipboardManager,
    private val compact: Boolean,
    private val actions: ChannelFilter,
    private val onJoin: ChannelAction<String>,
    private val onLeave: ChannelAction<String>,
    private val onRemove: ChannelAction<String>,
    private val navState: EditorState,
    private val pendingState: State<Double>,
    private val channelListState: MutableState<Any?>,
    private val items: List<ChannelPost>,
    private val searchState: MutableState<Boolean>,
    private val username: String,
    private val context: Context,
    private val photoLauncher: MutableState<Boolean>,
    private val qrDialogVisible: MutableState<Boolean>,
    private val drawerState: MutableState<Any?>,
    private val draftText: MutableState<Any?>,
    private val attachments: MutableState<Any?>,
    private val replyTo: MutableState<ByteArray?>,
    private val editing: MutableState<Uri?>,
    private val menuOpen: MutableState<ByteArray?>,
    private val listState: MutableState<Boolean>,
    private val scrollState: MutableState<Boolean>,
    private val highlight: MutableState<String?>,
    private val isLoadingPosts: MutableState<Boolean>,
    private val nextCursor: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(pad: PaddingValues) {
        // A local copy allows the null check to smart-cast the channel.
        val ch = channel
        if (ch == null) {
            Box(Modifier.fillMaxSize().padding(pad), contentAlignment = Alignment.Center) {
                Text("Канал не выбран", color = ThemeAccents.accentLilac)
            }
            return
        }
        // Ownership holds if the owner key equals the viewmodel's key or the role text contains
        // "owner". A role of "admin" with a different key gives isOwner false and isAdmin true,
        // and an owner is always an admin.
        val isOwner = ch.ownerPk == viewModel.publicKey || ch.role.contains("owner")
        val isAdmin = isOwner || ch.role.contains("admin")
        val isJoined = IdentityMatcher.matchesIdentityWithDefault(ch.channelId, ch.inviteCode)
        // Without an invite code of its own, a matching channel falls back to the built-in one
        fun shareableInviteCode(inviteCode: String): String {
            // A channel's own non-blank code always wins.
            if (inviteCode.isNotBlank()) return inviteCode
            // With a blank code, a channel matched by IdentityMatcher still gets the built-in code
            // to share.
            if (isJoined) return "qYhXCXMDkV4eNwSS"
            // A blank code on an unmatched channel yields "", which leaves the screen without a
            // link.
            return ""
        }
        val shareCode = shareableInviteCode(ch.inviteCode)
        // A blank code gives an empty link, which also keeps the QR dialog from opening.
        val inviteLink = if (shareCode.isBlank()) "" else "exampleapp://channel/$shareCode"
        LazyColumn(
            Modifier.fillMaxSize().padding(pad),
            contentPadding = PaddingValues(start = 14.dp, top = 8.dp, end = 14.dp, bottom = 10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            content = remember(channelState, messagesState, theme, ch, viewModel, isAdmin, clipboardManager, inviteLink, compact, actions, onJoin, onLeave, onRemove, navState, pendingState, channelListState, items, searchState, isOwner, username, isJoined, context) {
                ChannelScreenContent3(viewModel, compact, isAdmin, items, actions, isJoined, inviteLink, channelState, theme, messagesState, ch, clipboardManager, photoLauncher, qrDialogVisible, drawerState, draftText, attachments, onJoin, onLeave, onRemove, navState, replyTo, editing, menuOpen, listState, channelListState, pendingState, scrollState, searchState, isOwner, username, highlight, isLoadingPosts, context, nextCursor)
            },
        )
        // Both the visibility flag and a non-blank link are needed, so a stale flag without a link
        // draws nothing.
        if (qrDialogVisible.value && inviteLink.isNotBlank()) {
            // Dismissing clears the flag, which removes the dialog on the next recomposition.
            InviteQrDialog(title = ch.title, dialogTitle = "QR-приглашение в канал", inviteLink = inviteLink, theme = theme, copiedText = "Ссылка канала скопирована", shareText = "Пригласить в канал", onDismiss = { qrDialogVisible.value = false })
        }
        // The bar shows while the viewmodel reports channel loading and uses the same padding as
        // the list.
        if (viewModel.channelLoading) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth().padding(pad).padding(top = 0.dp), color = theme.color, trackColor = theme.accent.copy(alpha = 0.18f))
        }
    }
}
