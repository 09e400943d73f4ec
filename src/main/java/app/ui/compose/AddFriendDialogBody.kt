package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.ClipboardManager
import kotlinx.coroutines.CoroutineScope
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The add-friend dialog's body as the composable lambda that AddFriendDialog (app.util's
 * addFriendDialog, key 1029193729) shows in its Dialog: [AddFriendDialogContent2] with the
 * dialog's states, or the form by name, [AddFriendDialogContent3], once its button is tapped.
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
                // The form by name (AddFriendDialogContent3) with its own states, opened from the button under the key form.
                val byName = remember { mutableStateOf(false) }
                val name = remember { mutableStateOf("") }
                val phone = remember { mutableStateOf("") }
                val status = remember { mutableStateOf("") }
                val error = remember { mutableStateOf("") }
                val loading = remember { mutableStateOf(false) }
                val invite = remember { mutableStateOf(false) }
                if (byName.value) {
                    AddFriendDialogContent3(viewModel, onDismiss, name, phone, status, error, loading, clipboard, invite, scope, application)
                } else Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    AddFriendDialogContent2(viewModel, onDismiss, pendingFriend, isAdding, inputText, isChecking, inviteError, clipboard, inviteResult, scope, application)
                    if (pendingFriend.value == null) TextButton(onClick = { byName.value = true }) { Text("Добавить по имени") }
                }
            }
        }
    }
}
