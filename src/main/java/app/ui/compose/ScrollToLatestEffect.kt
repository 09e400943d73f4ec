/*
 * Scrolls a lazy list to its last item twice, 250 ms apart, when the view model's
 * scrollToLatestNonce is nonzero; a zero nonce returns at once.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import su.garrotec.viewmodel.GarrotecViewModel

suspend fun CoroutineScope.ScrollToLatestEffect(listState: LazyListState, viewModel: GarrotecViewModel) {
    val nonce = viewModel.scrollToLatestNonce
    if (nonce == 0L) return
    var duration = 0
    while (duration < 2) {
        delay(250L)
        val close = listState.layoutInfo.totalItemsCount
        // maxOf keeps the target at 0 for an empty list, where count minus one would be -1.
        val dollar = maxOf(close - 1, 0)
        runCatching({ listState.animateScrollToItem(dollar) })
        duration++
    }
}
