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
    items(invites.value, key = { it.id }) { row ->
        val link = store.loadLast()?.takeIf { it.inviteId == row.id }?.let { InviteLinks.buildInviteLink(it.token) }
        InviteCard(
            row, nowSec.value, link,
            onCopy = { text ->
                clipboard.setText(AnnotatedString(text))
                Toast.makeText(context, "Ссылка скопирована", Toast.LENGTH_SHORT).show()
            },
            onShare = { text ->
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                context.startActivity(Intent.createChooser(send, null))
            },
            onRevoke = {
                scope.launch { revokeInvite(context, store, application, isLoading, errorMessage, showAll, invites, row.id) }
            }
        )
    }
}
