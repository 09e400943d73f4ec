/*
 * Writes text as UTF-8 to a content URI and reports success to the callback on the main thread.
 */
package su.garrotec.viewmodel

import android.net.Uri

internal class GarrotecViewModelWriteTextToUriClosure(
    private val model: GarrotecViewModel,
    private val uri: Uri,
    private val text: String,
    private val onResult: (Boolean) -> Unit,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val ok = runCatching {
            // Mode "wt" truncates existing content, and a null stream or any exception yields
            // false.
            model.appCtx.contentResolver.openOutputStream(uri, "wt")?.use { os ->
                os.write(text.toByteArray(Charsets.UTF_8))
                true
            } ?: false
        }.getOrDefault(false)
        model.main { onResult(ok) }
    }
}
