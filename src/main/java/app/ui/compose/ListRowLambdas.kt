package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.geometry.Offset
import app.music.MusicEffectAsset
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.Friend
import kotlin.coroutines.Continuation

/** Stable keys of lazy-list items; [kind] picks the item type (11: a friend row, by public key). */
class ListKeyLambda(val kind: Int) : (Any?) -> Any {
    override fun invoke(item: Any?): Any = when (kind) {
        11 -> (item as Friend).publicKey
        else -> item as Any
    }
}

/** Keys of lazy rows; [kind] picks the item type (28: a music effect, by its asset id). */
class RowKeyLambda(val kind: Int) : (Any?) -> Any {
    override fun invoke(item: Any?): Any = when (kind) {
        28 -> (item as MusicEffectAsset).id
        // The delete dialog's groups of own messages (ChatStateLambda kind 2), by their selection key.
        6 -> (item as Map.Entry<*, *>).key as Any
        else -> item as Any
    }
}

/** The per-index form of an item function: [callback] applied to items[index]; [id] names the call site. */
class IndexedListLambda(val callback: (Any?) -> Any, val items: List<*>, val id: Int) : (Int) -> Any {
    override fun invoke(index: Int): Any = callback(items[index])
}

/** Same as [IndexedListLambda] for lazy rows, with the call-site id first. */
class IndexedRowLambda(val id: Int, val callback: (Any?) -> Any, val items: List<*>) : (Int) -> Any {
    override fun invoke(index: Int): Any = callback(items[index])
}

/** Gives the same [value] for every item: the one content type of a list whose items all look alike. */
class ConstantLambda(private val value: Any) : (Any?) -> Any {
    override fun invoke(item: Any?): Any = value

    companion object {
        @JvmField val ITEM_TYPE = ConstantLambda("item")
    }
}

/** Gives the same [value] for every row item: the one content type of a row whose items all look alike. */
class RowConstantLambda(private val value: Any) : (Any?) -> Any {
    override fun invoke(item: Any?): Any = value

    companion object {
        @JvmField val ITEM_TYPE = RowConstantLambda("row")
    }
}

/** Scrolls the list to its last item (a new message arrived while the reader was at the end). */
class ScrollListToEnd(private val state: LazyListState, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val total = state.layoutInfo.totalItemsCount
        if (total > 0) state.animateScrollToItem(total - 1)
    }
}

/** Animates an Offset animatable to the tapped [target]. */
class AnimateToOffset(private val animatable: Animatable<*, *>, private val target: Offset, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        (animatable as Animatable<Offset, AnimationVector2D>).animateTo(target)
    }
}

/**
 * The view model's side of the desktop link (LinkManager.callback): [kind] 0 shows what the link
 * reports to the user. (Guessed: nothing calls LinkManager.callback yet.)
 */
class ViewModelCallback(private val viewModel: su.garrotec.viewmodel.GarrotecViewModel, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(event: Any?) {
        when (kind) {
            0 -> (event as? String)?.takeIf { it.isNotBlank() }?.let { viewModel.setToast(it) }
        }
    }
}
