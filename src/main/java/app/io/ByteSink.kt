package app.io

/**
 * Where a transfer's stream reports how far it got: each count moves the transfer under
 * [contentId] in [CatalogLoader] to that many bytes of [totalBytes].
 */
class ByteSink(val contentId: String, val totalBytes: Long) {
    fun progress(bytesDone: Long) {
        CatalogLoader.updateProgress(bytesDone, contentId, totalBytes)
    }
}
