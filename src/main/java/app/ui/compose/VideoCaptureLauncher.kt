@file:JvmName("VideoCaptureLauncher")

package app.ui.compose

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The attachment menu's video item (ChatActionHandler, MediaKind.VIDEO): with the camera allowed,
 * [recorderOpen] is set and the screen shows its video recorder; otherwise [permissionLauncher]
 * asks for the camera and the user picks the item again. Guess: the launcher takes a String, read
 * here as the permission request. [viewModel] is the chat the video goes to (the recorder sends it).
 */
fun videoCaptureLauncher(
    context: Context,
    permissionLauncher: ActivityResultLauncher<String>,
    recorderOpen: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") viewModel: GarrotecViewModel,
) {
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
        recorderOpen.value = true
    } else {
        permissionLauncher.launch(Manifest.permission.CAMERA)
    }
}
