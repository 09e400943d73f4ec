/*
 * Routes a three-argument call to one of four view-model operations, chosen by the fixed kind and,
 * past kinds 0 and 1, by the third argument; each branch casts the untyped arguments to what its
 * operation takes.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import ui.chat.DragOffsetCallback
import app.ui.CallbackFunction

class ChannelActionHandler2(
    private val viewModel: su.garrotec.viewmodel.GarrotecViewModel,
    private val state: MutableState<Any?>,
    private val kind: Int,
) : (Any?, Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // Kind 0 expects (String, String, Int); an argument of another type throws
        // ClassCastException at its cast.
        if (kind == 0) {
            viewModel.createChannel(
                p1 as String,
                p2 as String,
                p3 as Int,
                DragOffsetCallback(2, state),
            )
        } else if (kind == 1) {
            viewModel.createChannelGroupChat(
                p1 as String,
                p2 as String,
                p3 as String,
                ChannelSearchChangeHandler(1, state),
            )
        } else if (!(p3 as Boolean)) {
            viewModel.setChannelAdmin(p1 as String, false)
        } else {
            viewModel.preparePeerKeyVerification(
                p1 as String,
                CallbackFunction(p1, p2 as String, viewModel, state as MutableState<Pair<String, String>?>),
            )
        }
    }
}
