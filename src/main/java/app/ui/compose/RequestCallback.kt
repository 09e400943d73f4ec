/*
 * Builds a three-argument callback whose untyped arguments are cast according to mode; target and
 * the pending-action state are captured when the callback is built.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.GarrotecViewModel

// Mode 0 submits a channel request; any other mode handles the result of a bot owner lookup.
fun RequestCallback(viewModel: GarrotecViewModel, target: Any, pendingChannelActionTarget: MutableState<Any>, mode: Int): (Any, Any, Any) -> Unit { return { first, second, third ->
    when (mode) {
        0 -> {
            // Mode 0 expects type, contact and text as Strings and a Channel target; any other
            // types throw ClassCastException.
            val type = first as String
            val contact = second as String
            val text = third as String
            viewModel.submitChannelRequest(target as Channel, type, contact, text, ChannelRequestCallback(4, pendingChannelActionTarget))
        }
        else -> {
            val ok = first as Boolean
            val ownerPk = second as String
            val message = third as String
            if (!ok) {
                viewModel.setError(message)
            } else if (ownerPk == viewModel.publicKey) {
                viewModel.setToast("Вы создатель этого бота")
            } else {
                // When the owner is someone else, the owner key and the target are stored together
                // as a Pair, and the target must be a String in this mode.
                pendingChannelActionTarget.value = ownerPk to (target as String)
            }
        }
    }
} }
