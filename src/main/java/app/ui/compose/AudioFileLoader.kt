/*
 * Runs a frame-extraction task for the video on the IO dispatcher and, on a non-null result,
 * writes the file, length, full-length range and frame list into the caller's state; a null result
 * changes nothing.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.ranges.ClosedFloatingPointRange

internal suspend fun AudioFileLoader(
    context: Context,
    videoUri: String,
    duration: MutableLongState,
    inputTextField: MutableState<File?>,
    pressedItemIndex: MutableState<ClosedFloatingPointRange<Float>?>,
    calmEnabled: MutableState<List<Pair<Long, android.graphics.Bitmap>>?>
) {
    withContext(Dispatchers.IO) {
        VideoFrameExtractionTask(context, videoUri, duration)(this)
    }?.let { (file, lengthMs, segs) ->
        inputTextField.value = file
        duration.longValue = lengthMs
        // The selection starts as the whole clip, e.g. 5000 ms gives 0f..5000f.
        pressedItemIndex.value = 0f.rangeTo(lengthMs.toFloat())
        calmEnabled.value = segs
}
}
