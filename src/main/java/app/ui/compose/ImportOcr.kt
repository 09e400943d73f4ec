package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever

/**
 * Text from the picked photos and videos (videos: a frame every [FRAME_STEP_US]), for the picker's import.
 * The recognizing engine is [recognize]; here it is the stand-in in stubs/ocr ([OcrEngineStandIn]).
 */
object ImportOcr {
    const val FRAME_STEP_US = 2_000_000L
    var recognize: (Bitmap) -> String = OcrEngineStandIn::recognize

    /** The text of all [paths] (distinct non-blank lines, in order) and their kind: "video" if one is a video, else "photo". */
    fun extractFromVideoFrames(context: Context, paths: ArrayList<String>): Pair<String, String> {
        val lines = LinkedHashSet<String>()
        var kind = "photo"
        for (path in paths) {
            val texts = BitmapFactory.decodeFile(path)?.let { listOf(recognize(it)) } ?: videoFrameTexts(path).also { if (it.isNotEmpty()) kind = "video" }
            texts.forEach { text -> text.lines().map { it.trim() }.filterTo(lines) { it.isNotEmpty() } }
        }
        return lines.joinToString("\n") to kind
    }

    /** The file path of the picker's item under selection key [key] ([mediaKey]): its media store row's data column. */
    fun pathOfKey(context: Context, items: List<Any>, key: String): String? =
        items.filterIsInstance<GarrotecFileItem>().firstOrNull { it.mediaKey() == key }?.let { item ->
            context.contentResolver.query(item.uri, arrayOf(android.provider.MediaStore.MediaColumns.DATA), null, null, null)
                ?.use { if (it.moveToFirst()) it.getString(0) else null }
        }

    /** The text of each frame, read as the frame is taken and then let go, so a long video never holds all its frames. */
    private fun videoFrameTexts(path: String): List<String> = runCatching {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            val durationUs = (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L) * 1000
            (0..durationUs step FRAME_STEP_US).mapNotNull { t -> retriever.getFrameAtTime(t)?.let { frame -> recognize(frame).also { frame.recycle() } } }
        } finally { retriever.release() }
    }.getOrDefault(emptyList())
}
