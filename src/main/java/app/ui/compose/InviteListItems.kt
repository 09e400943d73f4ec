package app.ui.compose

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import app.invite.InviteLinks
import app.invite.InviteStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import su.garrotec.GarrotecApplication

/**
 * The rows of the invites list, keyed by invite id. Only the invite created last on this device
 * still has its token (InviteStore), so only that card gets a link to copy or share; every card
 * can be revoked, which reloads the list.
 */
@Suppress("UNCHECKED_CAST")
fun InviteListItems(
    context: Context,
    invites: MutableState<List<InviteRow>>,
    nowSec: MutableState<Long>,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    showAll: MutableState<Boolean>,
    clipboard: ClipboardManager,
    store: InviteStore,
    scope: CoroutineScope,
    application: GarrotecApplication
): LazyListScope.() -> Unit = {
    // Each card is the first commit's item (ChannelItemContent): copy (ActionHandler 1), share
    // (ActionDispatcher 0) and revoke (LaunchLoadAction, which reloads the list).
    items(invites.value.size, key = { invites.value[it].id }) { i ->
        invoke(i, invites.value, store, clipboard, context, scope, application, nowSec,
            isLoading as MutableState<InviteRow?>, errorMessage as MutableState<InviteRow?>, showAll, invites as MutableState<Boolean>)
    }
}
