/*
 * Fetches a segment of a video by passing the given offset and length to
 * VideoTrimmer.trimBase64Video. It returns that call's result unchanged.
 */
package app.ui.compose

import android.content.Context
import app.media2.VideoTrimmer

class RangeFetcher(
    private val context: Context,
    private val url: String,
    private val offset: Long,
    private val length: Long,
) {
    suspend fun run(): Any? =
        VideoTrimmer.trimBase64Video(
            context,
            url,
            offset,
            length,
        )
}
