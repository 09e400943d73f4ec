package app.ui.compose

import androidx.compose.runtime.MutableState
import app.invite.InviteStore
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import su.garrotec.GarrotecApplication
import app.invite.Entry as InviteEntry

/**
 * The first load of the invite QR (ChatActionLauncher variant 0): the invite saved last is shown
 * again while it has more than a minute left; a missing or expiring one is replaced by a new invite.
 * [completion] is the launch's continuation slot that Java callers pass as null; it is not used.
 */
class LoadConversationsTask(
    private val store: InviteStore,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val app: GarrotecApplication,
    private val invite: MutableState<InviteEntry?>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(launched: CoroutineScope) {
        if (invite.value == null) invite.value = store.loadLast()
        pendingOrderExpiryCheck(invite, System.currentTimeMillis() / 1000, store, scope, busy, error, app)
    }
}
