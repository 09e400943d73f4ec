/*
 * Fills bitmapState with a frame for the source held in sourceState, doing the work on
 * Dispatchers.IO.
 */
package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.text.startsWith

suspend fun loadMessageBitmapJob(context: Context, bitmapState: MutableState<Bitmap?>, sourceState: MutableState<String>, skipLoading: Boolean) {
    // Nothing happens when loading is skipped or a bitmap is already present, so repeated runs
    // keep the first result.
    if (skipLoading) return; val loaded = bitmapState.value; if (loaded != null) return
    val url = sourceState.value
    // A FILE: source goes to VideoFrameExtractor, an empty or STREAM: source loads nothing, and
    // any other value goes to VideoFrameLoader.
    if (url.startsWith("FILE:")) { val result = withContext(Dispatchers.IO) { VideoFrameExtractor(sourceState) }; bitmapState.value = result }
    else if (url.isNotEmpty() && !url.startsWith("STREAM:")) { val result = withContext(Dispatchers.IO) { VideoFrameLoader(context, sourceState).loadFrame() }; bitmapState.value = result }
}
