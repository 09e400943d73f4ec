/*
 * Invoking this takes one photo into a new timestamped JPEG in the app cache directory, unless
 * busy is already true; the file, onSaved and the busy state go to the capture callback.
 */
package app.camera2

import android.content.Context
import androidx.camera.core.ImageCapture
import androidx.compose.runtime.MutableState
import app.util.PermissionCompat
import java.io.File
import transport.ChannelActionCache

class QuickCameraShooter(
    private val context: Context,
    private val imageCapture: ImageCapture,
    private val busy: MutableState<Boolean>,
    private val onSaved: (File) -> Unit,
) : () -> Unit {

    override fun invoke() {
        // Skips the call while an earlier capture is pending, and raises the flag before starting
        // one.
        if (busy.value) return
        busy.value = true

        val file = File(context.cacheDir, "garrotec_shot_${System.currentTimeMillis()}.jpg")
        val options = ImageCapture.OutputFileOptions.Builder(file).build()
        val executors = PermissionCompat.mainExecutor(context)

        imageCapture.takePicture(options, executors,
            QuickShotSavedCallback(file, onSaved, busy))
    }
}
