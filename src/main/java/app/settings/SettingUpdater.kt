package app.settings

import app.link.TransferManager

/**
 * Stores one device-media policy picked in the dialog: kind 3 the photos policy, 4 the videos
 * policy, 5 the documents policy; the other two stay as they are.
 */
class SettingUpdater(private val kind: Int) : (String) -> Unit {
    override fun invoke(value: String) {
        val photos = TransferManager.photosFilter.value
        val videos = TransferManager.videosFilter.value
        val documents = TransferManager.documentsFilter.value
        when (kind) {
            3 -> TransferManager.setFilters(value, videos, documents)
            4 -> TransferManager.setFilters(photos, value, documents)
            else -> TransferManager.setFilters(photos, videos, value)
        }
    }
}
