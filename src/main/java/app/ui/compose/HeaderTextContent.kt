package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

/**
 * The option inside the block dialog's card (ChatHeaderContent): a box ticked while [selected]
 * (also delete the conversation, on both sides) and its label; it can't be changed while [busy]
 * (the block is under way).
 */
class HeaderTextContent(
    private val selected: MutableState<Boolean>,
    private val busy: MutableState<Boolean>,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The row for it: DeleteHistoryRowContent.
        composer.emit { DeleteHistoryRowContent(selected, busy) }
    }
}
