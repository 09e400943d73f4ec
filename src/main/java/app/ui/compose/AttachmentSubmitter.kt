/*
 * Hands a pending recent-media attachment to MessageDialogs.startUpload. The pending value is
 * cleared and the picker closed before the upload starts, so a repeated run finds nothing and does
 * nothing.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

class AttachmentSubmitter(
    private val pendingAttachment: MutableState<app.camera2.RecentMedia?>,
    private val isPickerOpen: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val uploadState: MutableState<Any?>,
    private val viewModel: GarrotecViewModel,
    private val context: Context
) {
    suspend fun run() {
        val pending = pendingAttachment.value
        if (pending != null) {
            pendingAttachment.value = null
            isPickerOpen.value = false
            MessageDialogs.startUpload(scope, uploadState, viewModel, context, pending)
        }
    }
}
