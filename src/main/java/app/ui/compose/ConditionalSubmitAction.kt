package app.ui.compose

import androidx.compose.runtime.MutableState
import app.invite.InviteLinks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The add-friend dialog's «Добавить» button (AddFriendDialogContent2): does nothing unless [canAdd];
 * otherwise submits the typed text as app.util.submitFriendInvite (GarrotecScreenDialogs.kt) does:
 * an invite link is redeemed ([isChecking] while it runs; its owner lands in [pendingFriend] for
 * confirmation), any other text is added as a public key ([isAdding]), closing through [onDismiss].
 */
class ConditionalSubmitAction(
    private val canAdd: Boolean,
    private val viewModel: GarrotecViewModel,
    private val scope: CoroutineScope,
    private val inputText: MutableState<String>,
    private val inviteError: MutableState<String?>,
    private val isChecking: MutableState<Boolean>,
    private val application: GarrotecApplication,
    private val pendingFriend: MutableState<Pair<String, String>?>,
    private val isAdding: MutableState<Boolean>,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (!canAdd) return
        val text = inputText.value.trim()
        if (text.isBlank()) return
        inviteError.value = null
        viewModel.setError(null)
        if (!InviteLinks.isInviteLink(text)) {
            isAdding.value = true
            viewModel.addFriend(text, onDone = onDismiss)
            return
        }
        // The token follows the link prefix and is 16 to 128 characters long.
        val token = (if (text.startsWith("garrotec://invite/")) text.substring("garrotec://invite/".length)
            else if (text.startsWith(InviteLinks.PREFIX)) text.substring(InviteLinks.PREFIX.length) else null)
            ?.takeIf { it.length in 16..128 }
        if (token == null) {
            inviteError.value = "Некорректная ссылка-приглашение"
            return
        }
        isChecking.value = true
        scope.launch { RedeemInviteAction(application, token, isChecking, pendingFriend, inviteError) }
    }
}
