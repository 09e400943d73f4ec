/*
 * Opens the system picker for several photos and videos, passes each picked item to a callback,
 * then leaves the screen. An item whose content type contains "video" goes to onSendVideo as its
 * Uri. Any other item is read into bytes for onSendPhoto. Items are handled one after another in a
 * single coroutine, so onBack runs only after all of them are done, or at once if nothing was
 * picked.
 */
package app.camera2

import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.theme.AppColors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
@JvmName("SystemMediaPicker")
fun SystemMediaPickerRoute(
    onSendPhoto: (ByteArray) -> Unit,
    onSendVideo: (Uri) -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    
    val pickMedia = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickMultipleVisualMedia(),
    ) { uris ->
        if (uris.isEmpty()) {
            onBack()
            return@rememberLauncherForActivityResult
        }
        
        scope.launch {
            uris.forEach { uri ->
                val mime = context.contentResolver.getType(uri)
                // A null MIME type fails this check, so an item of unknown type goes down the
                // byte-reading path.
                if (mime?.contains("video") == true) {
                    onSendVideo(uri)
                } else {
                    // The whole file is read into memory off the main thread; a null stream or a
                    // failed read yields null and shows the toast.
                    val bytes = withContext(Dispatchers.IO, readUriBytes(context, uri))
                    if (bytes != null) {
                        onSendPhoto(bytes)
                    } else {
                        Toast.makeText(context, "Не удалось открыть фото", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            onBack()
        }
    }

    // Fills the screen with the app background behind the picker.
    Box(Modifier.fillMaxSize().background(AppColors.Background))

    // Keyed on Unit, so the effect starts once when this enters composition and not on each
    // recomposition.
    LaunchedEffect(Unit, loadAndApply(pickMedia))
}
