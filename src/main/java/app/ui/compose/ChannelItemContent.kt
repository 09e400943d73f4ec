/*
 * Renders one row of a lazy invite list. It takes the invite at the given index and shows the last
 * issued link only when that link belongs to this invite. It builds remembered copy, share and
 * revoke handlers and passes them to InviteCard. The caller's pending-delete, pending-edit,
 * expanded and menu states go into the revoke action unchanged.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ClipboardManager
import app.call.ui.ActionHandler
import app.invite.InviteStore
import app.ui.compose.InviteRow as InviteItem
import kotlinx.coroutines.CoroutineScope
import su.garrotec.GarrotecApplication

@Composable
operator fun LazyItemScope.invoke(
    index: Int,
    items: List<InviteItem>,
    viewModel: InviteStore,
    clipboard: ClipboardManager,
    context: Context,
    scope: CoroutineScope,
    application: GarrotecApplication,
    accentState: MutableState<Long>,
    pendingDeleteState: MutableState<InviteItem?>,
    pendingEditState: MutableState<InviteItem?>,
    expandedState: MutableState<Boolean>,
    menuOpenState: MutableState<Boolean>,
) {
    val invite = items[index]
    val accent = accentState.value
    // loadLast yields a single record, so every row whose id differs gets a null issued value and
    // InviteCard shows no link.
    val issued = viewModel.loadLast()?.takeIf { it.inviteId == invite.id }
    val onCopyToastResId = remember(clipboard, context) {
        ActionHandler(1, clipboard, context)
    }
    val onShare = remember(context) {
        ActionDispatcher(
            context,
            0
        )
    }
    // The invite is a key, so a row reused for another invite gets a fresh action. The four states
    // are not keys, so the instances captured first are kept.
    val onAction = remember(
        scope, invite, context, viewModel, application,
    ) {
        LaunchLoadAction(
            scope,
            invite,
            context,
            viewModel,
            application,
            pendingDeleteState,
            pendingEditState,
            expandedState,
            menuOpenState
        )
    }
    // These casts need the handler objects to be function values at runtime; otherwise composition
    // throws ClassCastException.
    InviteCard(
        row = invite,
        nowSec = accent,
        link = issued?.token,
        onCopy = onCopyToastResId as (String) -> Unit,
        onShare = onShare,
        onRevoke = onAction as () -> Unit,
    )
}
