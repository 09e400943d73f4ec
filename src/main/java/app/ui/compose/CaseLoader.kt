package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.compose.LinkPreviewData as LinkPreview

/**
 * Loads a case preview and, when it has an image, starts a separate background download.
 */
class CaseLoader(private val caseId: String, private val loadingState: MutableState<Boolean>, private val caseState: MutableState<LinkPreview?>, private val scope: CoroutineScope, private val openState: MutableState<Bitmap?>) {
    suspend operator fun invoke() {
        loadingState.value = true
        // The preview is fetched on the IO dispatcher; the loading flag is cleared only after it
        // returns.
        caseState.value = withContext(Dispatchers.IO) { LinkPreviewFetcher(caseId).fetch() }
        loadingState.value = false
        // A null preview or an empty image URL skips the download.
        caseState.value?.imageUrl?.takeIf { it.isNotEmpty() }?.let { url ->
            scope.launch(Dispatchers.IO) { BitmapDownloader(url, openState).download() }
        }
    }
}
