package app.camera2

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.compose.runtime.MutableState
import java.io.File

/**
 * The result of one quick-camera shot: [busy] is cleared either way, so the shutter works again;
 * a saved shot is handed to [onSaved] as the [file] it was written to.
 */
internal class QuickShotSavedCallback(
    private val file: File,
    private val onSaved: (File) -> Unit,
    private val busy: MutableState<Boolean>,
) : ImageCapture.OnImageSavedCallback {

    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        busy.value = false
        onSaved(file)
    }

    override fun onError(exception: ImageCaptureException) {
        busy.value = false
    }
}
