package app.ui.compose

import android.content.Context
import app.share.ShareItem

/** Turns a shared file into the items of a sticker pack. */
class StickerPackBuilder(private val context: Context) {
    /** An image becomes one item; any other file none. */
    fun buildItemsFor(item: ShareItem): List<PackItem> =
        if (item.mime.startsWith("image/")) listOf(PackItem(item.uri, item.name, item.mime)) else emptyList()
}
