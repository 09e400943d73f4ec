/*
 * Copies picked pak files on the IO dispatcher, then answers the WebView file-chooser request
 * through its ValueCallback. pendingCallback marks which request is still open, and errorText
 * receives the message shown on failure.
 */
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
) : suspend (CoroutineScope) -> Unit {
    /** The chooser's copy as the picker's result callback launches it (ActionCallback4 kind 4). */
    @Suppress("UNCHECKED_CAST")
    constructor(
        callback: ValueCallback<*>,
        targetDir: File,
        uris: List<*>,
        context: Context,
        pendingCallback: MutableState<*>,
        errorText: MutableState<*>,
        continuation: kotlin.coroutines.Continuation<*>?,
    ) : this(
        callback as ValueCallback<Array<Uri>>, targetDir, uris as List<Uri>, context,
        pendingCallback as MutableState<ValueCallback<Array<Uri>>?>, errorText as MutableState<String?>,
    )

    /**
     * Exceptions from the copy, including its require and check failures, are captured here rather
     * than thrown.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val result = runCatching {
            withContext(Dispatchers.IO) {
                PakFileCopier(uris, targetDir, context).copy()
            }
        }
        // Only a still-pending request is answered; if the state now holds another callback or
        // null, the result is dropped and this callback is never called.
        if (pendingCallback.value == callback) {
            pendingCallback.value = null
            if (result.isFailure) {
                targetDir.deleteRecursively()
                errorText.value = "Выберите только корректные pak0.pak и pak1.pak: до 40 МБ каждый, до 64 МБ вместе."
            }
            // On failure getOrNull yields null; an empty pick also succeeds with null but sets no
            // error.
            callback.onReceiveValue(result.getOrNull())
        }
    }
}
