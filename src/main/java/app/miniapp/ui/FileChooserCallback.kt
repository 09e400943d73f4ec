package app.miniapp.ui

import android.content.Context
import android.net.Uri
import android.webkit.ValueCallback
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class FileChooserCallback(
    private val callback: ValueCallback<Array<Uri>>,
    private val targetDir: File,
    private val uris: List<Uri>,
    private val context: Context,
    private val pendingCallback: MutableState<ValueCallback<Array<Uri>>?>,
    private val errorText: MutableState<String?>,
) {
    suspend operator fun CoroutineScope.invoke() {
        val result = runCatching {
            withContext(Dispatchers.IO) {
                PakFileCopier(uris, targetDir, context).copy()
            }
        }
        // If a newer chooser replaced this callback, the result is dropped and the callback is
        // never answered.
        if (pendingCallback.value == callback) {
            pendingCallback.value = null
            if (result.isFailure) {
                // Partial copies from a failed pick are removed.
                targetDir.deleteRecursively()
                errorText.value = "Выберите только корректные pak0.pak и pak1.pak: до 40 МБ каждый, до 64 МБ вместе."
            }
            // A null value tells WebView that no files were chosen.
            callback.onReceiveValue(result.getOrNull())
        }
    }
}
