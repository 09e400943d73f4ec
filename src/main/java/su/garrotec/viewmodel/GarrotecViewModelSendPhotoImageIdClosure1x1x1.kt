/*
 * Stores upload byte counts on the view model and maps the upload fraction into the overall
 * progress value, as a suspend lambda.
 */
package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class GarrotecViewModelSendPhotoImageIdClosure1x1x1(
    private val viewModel: GarrotecViewModel,
    private val sentBytes: Long,
    private val safeTotal: Long,
    private val fraction: Float
) : suspend (CoroutineScope) -> Unit {
    /**
     * Example: a fraction of 0.5 gives progress 0.63; fraction is not clamped, so values outside
     * 0..1 leave the 0.38..0.88 span.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.uploadBytesSent = sentBytes
        viewModel.uploadTotalBytes = safeTotal
        // The upload stage covers the 0.38..0.88 span of the overall progress
        viewModel.uploadProgress = 0.38f + (fraction * 0.5f)
    }
}
