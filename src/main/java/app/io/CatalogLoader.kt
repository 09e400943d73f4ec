package app.io

import androidx.compose.runtime.mutableStateMapOf

/**
 * The document transfers in progress, by key ("drive:..." for Drive uploads, "chat:<chatId>:..." for
 * chat attachments). A snapshot map, so the upload panels recompose when an entry changes.
 */
object CatalogLoader {
    @JvmField
    val transfers = mutableStateMapOf<String, DocTransfer>()
}
