package app.ui.compose

import android.media.MediaMetadataRetriever

/** Reads media metadata with a MediaMetadataRetriever that the caller points at its source. */
object MediaDefaults {
    /**
     * Duration in ms of the media the source callback sets on the retriever; null when the source
     * cannot be opened or reports no duration. The retriever is released in every case.
     */
    fun extractDurationMs(source: (Any?) -> Any?): Long? {
        val retriever = MediaMetadataRetriever()
        return try {
            source(retriever)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
        } catch (e: Exception) {
            null
        } finally {
            runCatching { retriever.release() }
        }
    }
}
