/*
 * Reads a snapshot's bytes off the main thread and puts them into the given image state, or shows
 * a toast when nothing could be read.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import app.camera2.BytesMediaSource
import app.camera2.RecentMedia
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel

class SnapshotLoader(
    private val viewModel: GarrotecViewModel,
    private val context: Context,
    private val source: RecentMedia,
    private val imageState: MutableState<BytesMediaSource?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // ReadUriBytesJob runs as the withContext block on the IO dispatcher; once it returns, the
        // code below resumes on the caller's context, where the state is written.
        val bytes: ByteArray? = withContext(Dispatchers.IO, ReadUriBytesJob(context, source))
        if (bytes != null) {
            imageState.value = BytesMediaSource(bytes)
        } else {
            viewModel.setToast("Снимок недоступен")
        }
    }
}
