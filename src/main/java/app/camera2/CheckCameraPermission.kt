package app.camera2

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

/**
 * Requests the camera permission unless it is already granted.
 */
internal fun CheckCameraPermission(
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    granted: MutableState<Boolean>
) {
    // Launches when granted is false or still null, so an unknown state also prompts; only a
    // confirmed true skips the request.
    if (granted.value != true) {
        permissionLauncher.launch(Manifest.permission.CAMERA)
    }
}
