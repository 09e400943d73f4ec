package app.ui.compose

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.hapticfeedback.HapticFeedback
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.StickerItem

/**
 * The cells of the sticker tray's own-sticker grid: each cell is the sticker tile
 * (StickerItemContent kind 1): [selection] holds the selected id, a tap selects and hands the item
 * to [onSelect], a long press asks in the tile's dialog whether to delete it through [onItemLongClick].
 */
class StickerGridContent(
    private val items: SnapshotStateList<StickerItem>,
    private val selection: MutableState<String?>,
    private val haptics: HapticFeedback,
    private val scope: CoroutineScope,
    private val onSelect: ((StickerItem) -> Unit)?,
    private val onItemLongClick: ((StickerItem) -> Unit)?,
) : (LazyGridScope) -> Unit {
    private val tile = StickerItemContent(items, selection, haptics, scope, { item: StickerItem -> onSelect?.invoke(item) }, { item: StickerItem -> onItemLongClick?.invoke(item) })

    override fun invoke(grid: LazyGridScope) {
        grid.items(items.size, key = { items[it].stickerId }) { index -> tile(this, index, currentComposer, 0) }
    }
}
