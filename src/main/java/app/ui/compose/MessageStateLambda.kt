package app.ui.compose

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.Message

/**
 * The list content of the delete-messages dialog's EDIT tab (DeleteMessagesDialog, kind 1): the
 * own [messages] as selectable rows ([messageListItems]), toggling their ids in [selection];
 * while [locked] the rows can't be toggled.
 */
class MessageStateLambda(
    private val messages: List<Message>,
    private val locked: Boolean,
    private val selection: MutableState<*>,
    private val kind: Int,
) : (LazyListScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyListScope) {
        scope.messageListItems(messages, locked, selection as MutableState<Set<String>>)
    }
}
