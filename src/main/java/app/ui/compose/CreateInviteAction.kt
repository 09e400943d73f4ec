package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * The click of the create button of the create-channel-group dialog (CreateChannelGroupFields,
 * kind 2): hands [onCreate] the trimmed name ([nameState]), the trimmed comment ([commentState])
 * and the admin-only flag ([adminOnlyState]), the three fields of CreateChannelGroupDialog.
 * Only kind 2 is constructed anywhere, so [kind] selects nothing else.
 */
class CreateInviteAction(
    private val onCreate: (String, String, Boolean) -> Unit,
    private val nameState: MutableState<String>,
    private val commentState: MutableState<String>,
    private val adminOnlyState: MutableState<Boolean>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        onCreate(nameState.value.trim(), commentState.value.trim(), adminOnlyState.value)
    }
}
