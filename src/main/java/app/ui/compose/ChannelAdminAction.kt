/*
 * Runs one of two view model actions for userId, chosen by kind, then clears dialogState in both
 * branches.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel

public class ChannelAdminAction(private val viewModel: GarrotecViewModel, private val userId: String, private val dialogState: MutableState<Any?>, private val kind: Int) :
        Function0<Unit> {
    override fun invoke(): Unit {
        if (kind != 0) {
            // A null current chat id is passed on as an empty string.
            viewModel.notifyBotOwnerKeyVerified(viewModel.currentChatId.orEmpty(), userId)
            dialogState.value = null
            return
        }
        viewModel.setChannelAdmin(userId, true)
        dialogState.value = null
    }
}
