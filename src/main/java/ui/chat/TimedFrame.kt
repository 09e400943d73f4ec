/*
 * Pairs a bitmap frame with a timestamp that may be null.
 */
package ui.chat

import android.graphics.Bitmap

class TimedFrame(
    val frame: Bitmap,
    val timestamp: Long?,
)
