/*
 * Runs one of several view-model actions on a click, chosen by mode, using two state holders typed
 * as Any?. Each branch casts the holders to the types it expects, so a holder with the wrong value
 * type for its mode throws ClassCastException. Several branches hand a state to a callback object,
 * so a later result can update the UI.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlin.text.isBlank
import kotlin.text.trim
import su.garrotec.viewmodel.GarrotecBot
import su.garrotec.viewmodel.GarrotecViewModel

@Suppress("UNCHECKED_CAST")
class ViewModelAction2(
    val viewModel: GarrotecViewModel,
    val firstState: MutableState<Any?>,
    val secondState: MutableState<Any?>,
    val mode: Int
) : Function0<Unit> {
    override fun invoke() {
        // Modes 0 to 7 each pick their own branch. Any other value, not only 8, runs the
        // confirm-then-disconnect branch.
        when (mode) {
            0 -> {
                firstState.value = ""
                viewModel.deleteAccount(StateUpdateHandler(0, secondState, firstState))
            }
            1 -> {
                firstState.value = false
                secondState.value = true
                viewModel.encryptSharedDocuments(StateSetterCallback(6, secondState))
            }
            2 -> {
                // Both inputs are read before they are cleared; reversing the order would send
                // empty strings to createBot.
                viewModel.createBot(firstState.value as String, secondState.value as String)
                firstState.value = ""
                secondState.value = ""
            }
            3 -> {
                setBotsPanelOpen(firstState as MutableState<Boolean>, true)
                // toList stores a separate list in secondState rather than viewModel.bots itself.
                val bots: List<GarrotecBot> = viewModel.bots.toList()
                secondState.value = bots
            }
            4 -> {
                firstState.value = null
                secondState.value = null
                viewModel.closeChannelGroupChat()
                viewModel.loadMyRooms()
            }
            5 -> {
                setChatSearchOpen(firstState as MutableState<Boolean>, false)
                viewModel.toggleChatSearch()
                secondState.value = ""
            }
            6 -> {
                // A blank name leaves the field and the dialog unchanged. Otherwise the name is
                // trimmed, so "  Docs " becomes "Docs".
                if (!(firstState.value as String).isBlank()) {
                    val folderName = (firstState.value as String).trim().toString()
                    viewModel.createDocFolder(folderName)
                    firstState.value = ""
                    setFolderDialogOpen(secondState as MutableState<Boolean>, false)
                }
            }
            7 -> {
                firstState.value = ""
                viewModel.setError(null)
                secondState.value = null
            }
            else -> {
                // First press asks for confirmation, the second one disconnects
                if (!(firstState.value as Boolean)) {
                    firstState.value = true
                } else {
                    // This branch never sets firstState back to false, so every later press calls
                    // disconnect again.
                    viewModel.disconnectPaymentAccount(StateUpdateHandler(8, firstState, secondState))
                }
            }
        }
    }
}
