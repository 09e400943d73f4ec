/*
 * Builds the pack items for a shared item on the IO dispatcher, then writes the finished list into
 * the Compose state from the caller's coroutine context.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import app.share.ShareItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadItemsAction(
    appContext: Context,
    item: ShareItem,
    itemsState: MutableState<List<PackItem>>,
) {
    itemsState.value = withContext(Dispatchers.IO) {
        StickerPackBuilder(appContext).buildItemsFor(item)
    }
}
