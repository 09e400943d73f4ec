/*
 * Suspend action that passes one channel's id and its stored dependencies to
 * AccountScreens.revokeInvite.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import app.invite.InviteStore
import su.garrotec.GarrotecApplication

class ChannelJoinAction(
    private val channel: InviteRow,
    private val context: Context,
    private val repository: InviteStore,
    private val app: GarrotecApplication,
    private val dialogState: MutableState<Any?>,
    private val inputState: MutableState<Any?>,
    private val selectionState: MutableState<Any?>,
    private val flagState: MutableState<Any?>,
) {
    suspend operator fun invoke() {
        // These casts are unchecked, so each holder must really carry the type it is cast to: a
        // Boolean, a nullable String, a Boolean, then a list of InviteRow.
        AccountScreens.revokeInvite(
            context, repository, app,
            dialogState as MutableState<Boolean>, inputState as MutableState<String?>, selectionState as MutableState<Boolean>, flagState as MutableState<List<InviteRow>>,
            channel.id,
        )
    }
}
