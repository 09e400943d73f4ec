/*
 * Bundles a one-argument callback as an index, a receiver and a captured argument. invoke casts
 * these, together with the incoming msg, to what its idx branch expects and forwards them to a
 * GarrotecViewModel member or a helper. Any idx other than 0 to 3 goes to updateMessageSet.
 */
package su.garrotec.viewmodel

import app.ui.compose.MusicMessage
import java.io.File
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/** Функция одного аргумента; [idx] выбирает вариант. */
class ViewModelCallback(
    val idx: Int, val receiver: Any, val argument: Any
) : (Any?) -> Unit {
    /**
     * Argument order is reversed relative to the primary constructor; receiver must be a
     * GarrotecViewModel here.
     */
    constructor(argument: Any, receiver: GarrotecViewModel, idx: Int) : this(idx, receiver, argument)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(msg: Any?) = when (idx) {
        0 -> AcceptCallHelper.onCallAccepted(
            receiver as GarrotecViewModel,
            argument as GarrotecViewModel.IncomingCallData,
            msg as JSONObject
        )
        // Receiver and argument are Ref holders, so the creator and the helper share the same
        // captured values.
        1 -> ShareToChatHelper.onDocumentSendResult(
            receiver as Ref.BooleanRef, argument as Ref.IntRef, msg as Boolean
        )
        // Here the argument comes before the receiver in the call's parameter order.
        2 -> GarrotecViewModel.handleMusicFile(
            argument as MusicMessage, receiver as GarrotecViewModel, msg as File
        )
        // The captured two-argument function is handed on unchanged.
        3 -> GarrotecViewModel.loadChannelChat(
            receiver as GarrotecViewModel, argument as (Any?, Any?) -> Unit,
            msg as ChannelGroupChat
        )
        else -> GarrotecViewModel.updateMessageSet(
            argument as MutableSet<Message>, receiver as GarrotecViewModel,
            msg as Message
        )
    }
}
