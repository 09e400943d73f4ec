/*
 * Holds an optional preview frame and duration in milliseconds; toString labels it
 * LocalVideoPreview.
 */
package app.ui.compose

import android.graphics.Bitmap

data class VideoPreview(
    val frame: Bitmap?,
    val durationMs: Long?
) {

    override fun toString(): String {
        return "LocalVideoPreview(frame=$frame, durationMs=$durationMs)"
    }

}
