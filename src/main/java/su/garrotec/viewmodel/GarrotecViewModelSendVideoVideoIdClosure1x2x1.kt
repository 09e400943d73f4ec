/*
 * Records the sent and total byte counts of a video upload on the view model and maps them onto
 * its overall uploadProgress value.
 */
package su.garrotec.viewmodel

import kotlin.ranges.coerceAtMost
import kotlin.ranges.coerceIn
import kotlinx.coroutines.CoroutineScope

internal class GarrotecViewModelSendVideoVideoIdClosure1x2x1(
    private val viewModel: GarrotecViewModel,
    private val sentBytes: Long,
    private val totalBytes: Long,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.uploadBytesSent = sentBytes
        viewModel.uploadTotalBytes = totalBytes
        // A total of zero or less gives a fraction of 0 and so a progress of 0.14; for example, 50
        // of 100 bytes gives 0.14 + 0.5 × 0.72 = 0.50.
        val fraction = if (totalBytes > 0L) sentBytes.toFloat() / totalBytes.toFloat() else 0f
        // Upload takes the 14%..86% band of the overall progress bar
        viewModel.uploadProgress = (0.14f + fraction.coerceIn(0f, 1f) * 0.72f).coerceAtMost(0.86f)
    }
}
