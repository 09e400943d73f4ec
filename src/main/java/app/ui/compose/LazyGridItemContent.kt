/*
 * Renders one cell of a lazy media grid. It looks up the item at the grid index, derives its
 * selection key and checks that key against selectedIds. It then hands mediaGridCell the selection
 * flag and three remembered callbacks.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.call.ui.ClickAction
import app.call.ui.UiActionRunner as ViewModelAction2
import kotlinx.coroutines.CoroutineScope

class LazyGridItemContent(private val items: List<MediaItem>, private val scope: CoroutineScope, private val context: Context, private val onClick: (MediaItem) -> Unit, private val onLongClick: (MediaItem) -> Unit, private val onDismiss: () -> Unit, private val selectedIds: MutableState<Set<String>>, private val expandedIds: MutableState<Set<String>>, private val menuState: MutableState<Any?>) : @Composable (LazyGridItemScope, Int) -> Unit {
 @Composable
 override fun invoke(scope: LazyGridItemScope, index: Int) {
  val item = items[index]
  val key = mediaKey(item)
  val isSelected = selectedIds.value.contains(key)
  // Remembered per key and item, so recomposition reuses one callback, and a different item at the
  // same index rebuilds it.
  @Suppress("UNCHECKED_CAST") val clickAction = remember(key, item) { ClickAction(1, selectedIds as MutableState<Any?>, expandedIds, key, item) }
  val selectionAction = remember(key) { ViewModelAction2(19, key, selectedIds) }
  // this.scope names the class's CoroutineScope, because the invoke parameter scope is the grid
  // item scope. A change to any key rebuilds the callback.
  val itemAction = remember(this.scope, context, onClick, onLongClick, onDismiss, item) {
   ChannelActionCallback(item, this.scope, menuState, onClick, onLongClick, context, onDismiss, selectedIds)
  }
  @Suppress("UNCHECKED_CAST") mediaGridCell(item, isSelected, clickAction as () -> Unit, selectionAction, itemAction as () -> Unit)
 }
}

/** A picked item's key in the selection, its type and id, as filterSelectedItems reads it. */
internal fun mediaKey(item: MediaItem): String = "${item.type}:${item.id}"
