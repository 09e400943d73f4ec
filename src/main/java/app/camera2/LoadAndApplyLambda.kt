/*
 * Builds a coroutine block that opens the media picker for images and videos.
 */
package app.camera2

import kotlinx.coroutines.CoroutineScope
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

/**
 * The picked item comes back through the launcher's registered callback, not through this block.
 */
fun loadAndApply(onLoaded: ActivityLauncher<PickVisualMediaRequest>): suspend CoroutineScope.() -> Unit = {
    onLoaded.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo))
}
