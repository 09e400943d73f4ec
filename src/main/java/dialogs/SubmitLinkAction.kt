package dialogs

import androidx.compose.runtime.MutableState

/**
 * A link dialog's submit button («Вступить» of the join-channel dialog, JoinChannelContent): hands
 * the trimmed text of [link] to [onSubmit]. [kind] 1 is the only one used.
 */
class SubmitLinkAction(
    private val onSubmit: (String) -> Unit,
    private val link: MutableState<String>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        onSubmit(link.value.trim())
    }
}
