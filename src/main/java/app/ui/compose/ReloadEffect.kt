/*
 * Suspends while the chat list scrolls to targetId, passing all the work to scrollToMessage.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel

/** Тело эффекта, прокручивающего список чата к сообщению [targetId]. */
@Suppress("FunctionName")
internal suspend fun ReloadEffect(targetId: String, vm: GarrotecViewModel, listState: LazyListState, lightBackdrop: MutableState<String?>, grabNonce: MutableState<Boolean>) {
    // The two state holders fill the slots into which the mini-player passes its expanded and
    // pending state.
    scrollToMessage(vm, listState, lightBackdrop, grabNonce, targetId, "", false)
}
