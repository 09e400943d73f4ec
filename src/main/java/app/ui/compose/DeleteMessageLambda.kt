/*
 * Suspend callback that clears the reply and selection states, resets the selected index to 0 and
 * drops the highlight for this message's id; the scope argument is unused.
 */
package app.ui.compose

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.Message

class DeleteMessageLambda(
    private val replyState: MutableState<Any?>,
    private val selectedState: MutableState<Any?>,
    private val message: Message,
    private val selectedIndex: MutableIntState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        replyState.value = null
        selectedState.value = null
        selectedIndex.intValue = 0
        MessageHighlight.clearHighlightedMessage(message.id)
    }
}
