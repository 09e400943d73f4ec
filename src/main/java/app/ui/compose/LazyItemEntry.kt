package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

/**
 * One entry of [LazyItemsBuilder]'s item rows. [variant] 1 is a sticker pack chip of the pack row ([item] a
 * ServerStickerPack, [selected] the chosen pack id); 0 is an emoji cell of the picker grid ([item] an emoji, [selected]
 * the reaction set now). The receiver is the lazy item scope the entry sits in (a LazyItemScope for 1, a
 * LazyGridItemScope for 0); the drawing is [ListItemContent2]'s.
 */
@Composable
internal fun Any.LazyItemEntry(item: Any?, selected: String, onClick: (Any?) -> Unit, variant: Int) {
    ListItemContent2(listOf(item as Any), selected, onClick, variant).invoke(this, 0, currentComposer, 0)
}
