/*
 * Routes every channel-screen event through one class: the integer kind picks a branch, the
 * untyped argument is cast to the type that branch expects, and the branch calls the view model,
 * writes the shared state, or both. The one MutableState carries a different meaning per kind,
 * such as a screen name, a set of bot ids, a chat or a boolean flag. An argument of the wrong type
 * for its kind throws a ClassCastException at the cast.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.StickerItem
import ui.chat.DragOffsetCallback

// Shared callback for the channel screens; kind selects the action performed.
class ChannelActionHandler(
    val viewModel: GarrotecViewModel,
    val state: MutableState<Any?>,
    val kind: Int
) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                viewModel.openChannel(arg as Channel)
                // The state is set to the route string only after the view model has opened the
                // channel.
                state.value = "channel"
            }

            1 -> {
                // True fills the state with the ids of all bots, skipping blank ones; for example
                // ids "a", "" and "b" give {"a", "b"}. False clears the state to an empty set.
                state.value =
                    if (arg as Boolean) viewModel.bots
                        .mapNotNull { it.id.takeIf { it.isNotBlank() } }
                        .toSet()
                    else
                        emptySet()
            }

            2 -> {
                // The state is not changed here; it is handed to the callback given to
                // joinChannel.
                viewModel.joinChannel(arg as String, DragOffsetCallback(3, state))
            }

            // Kinds 3 and 4 behave the same: the chat is stored in the state before the view model
            // opens it.
            3 -> {
                state.value = arg as ChannelGroupChat
                viewModel.openChannelGroupChat(arg)
            }

            4 -> {
                state.value = arg as ChannelGroupChat
                viewModel.openChannelGroupChat(arg)
            }

            5 -> {
                // The state is reset to false once the deletion has been requested.
                viewModel.deleteMessages(arg as Set<*>)
                state.value = false
            }

            6 -> {
                // Kinds 6 and 7 close the sticker overlay before sending, so it is closed even if
                // sending fails.
                setOpenStickerPacksOverlay(state, false)
                viewModel.sendSticker((arg as StickerItem).stickerId)
            }

            7 -> {
                setOpenStickerPacksOverlay(state, false)
                viewModel.sendPackSticker(arg as String)
            }

            else -> {
                // Handles every other kind, including negative ones, and expects a Boolean
                // argument.
                if (arg as Boolean) {
                    // Switch to mesh only when no permissions are missing, otherwise ask for them.
                    if (viewModel.meshRequiredPermissions().isEmpty()) {
                        viewModel.selectMessageChannel("mesh")
                        viewModel.refreshMeshStatus()
                    } else {
                        state.value = true
                    }
                } else if (viewModel.messageChannel == "mesh") {
                    viewModel.selectMessageChannel("server")
                }
            }
        }
    }
}

/** The setter of the chat screen's `openStickerPacksOverlay` flag, whose state the handler holds. */
private fun setOpenStickerPacksOverlay(state: MutableState<Any?>, open: Boolean) {
    state.value = open
}
