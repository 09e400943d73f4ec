package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import kotlinx.coroutines.CoroutineScope
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The add-friend dialog's body as the composable lambda that AddFriendDialog (app.util's
 * addFriendDialog, key 1029193729) shows in its Dialog: [AddFriendDialogContent2] with the
 * dialog's states.
 */
class AddFriendDialogBody(
    val viewModel: GarrotecViewModel,
    val onDismiss: () -> Unit,
    val pendingFriend: MutableState<Pair<String, String>?>,
    val isAdding: MutableState<Boolean>,
    val inputText: MutableState<String>,
    val isChecking: MutableState<Boolean>,
    val inviteError: MutableState<String?>,
    val clipboard: ClipboardManager,
    val inviteResult: MutableState<Boolean>,
    val scope: CoroutineScope,
    val application: GarrotecApplication,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if (changed and 3 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            composer.emit {
                AddFriendDialogContent2(viewModel, onDismiss, pendingFriend, isAdding, inputText, isChecking, inviteError, clipboard, inviteResult, scope, application)
            }
        }
    }
}
