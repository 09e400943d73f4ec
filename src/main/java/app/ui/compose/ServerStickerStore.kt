package app.ui.compose

import app.model.IdRefCounter
import app.model.ServerStickerPack

/** The server's sticker catalog as the channel sticker picker reaches it (IdRefCounter holds it). */
object ServerStickerStore {
    /** Fetches the catalog when no pack or no sticker of it is loaded yet; a loaded catalog is kept. */
    suspend fun refreshDefaultPackIfNeeded() {
        if (IdRefCounter.kinds.isEmpty() || IdRefCounter.stickers.isEmpty()) IdRefCounter.refresh()
    }
}

/**
 * The order of sticker packs in the channel sticker picker: packs that ship with the app (their
 * stickers are bundled) ahead of the others; packs alike keep the order they had (the sort is
 * stable). [mode] names the order; the picker asks for 2, the only one seen. Guessed from the
 * picker's comment ("packs that PackOrderComparator treats as equal keep their ranking order").
 */
class PackOrderComparator(private val mode: Int) : Comparator<ServerStickerPack> {
    override fun compare(a: ServerStickerPack, b: ServerStickerPack): Int =
        compareValues(bundledRank(a), bundledRank(b))

    private fun bundledRank(pack: ServerStickerPack): Int =
        if (IdRefCounter.stickersOf(pack.id).any { it.bundled }) 0 else 1
}
