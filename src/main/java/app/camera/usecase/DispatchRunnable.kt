package app.camera.usecase

import app.link.TransferManager

/**
 * Applies the media sync policy chosen in TransferManager.setFilters on the transfer executor:
 * saves it as "photos,videos,documents" under "sync:media_policy" (the form ModuleFactory 4
 * restores) and hands it to the chat store as its retention rules. [id] is the dispatch id the
 * caller passes (13).
 */
class DispatchRunnable(
    val photos: String,
    val videos: String,
    val documents: String,
    val id: Int,
) : Runnable {
    override fun run() {
        runCatching {
            TransferManager.getPrefs().edit()
                .putString("sync:media_policy", "$photos,$videos,$documents")
                .apply()
            TransferManager.getClient().setRetention(photos, videos, documents)
        }
    }
}
