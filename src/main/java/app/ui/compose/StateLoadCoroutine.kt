/*
 * Loads a video preview on the IO dispatcher and stores it in targetState, unless loading is
 * skipped.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.stateLoadCoroutine(
    appContext: Context,
    targetState: MutableState<VideoPreview?>,
    serverState: MutableState<String>,
    skipLoad: Boolean
) {
    if (skipLoad) return
    // A preview that is already present is kept, and no load starts.
    if (targetState.value != null) return
    val p = withContext(Dispatchers.IO, VideoPreviewLoader(appContext, serverState))
    // The result is assigned back on the caller's dispatcher after withContext returns.
    targetState.value = p
}
