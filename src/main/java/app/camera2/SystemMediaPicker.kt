package app.camera2

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext

/**
 * The file picker through the system photo picker: it opens at once for photos and videos and
 * hands the picked item to onSendVideo or onSendPhoto by its MIME type; cancelling calls onBack.
 */
@Composable
fun SystemMediaPicker(onSendPhoto: (Uri) -> Unit, onSendVideo: (Uri) -> Unit, onBack: () -> Unit) {
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
        if (uri == null) {
            onBack()
        } else if (context.contentResolver.getType(uri)?.startsWith("video/") == true) {
            onSendVideo(uri)
        } else {
            onSendPhoto(uri)
        }
    }
    LaunchedEffect(Unit) {
        launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo))
    }
}
