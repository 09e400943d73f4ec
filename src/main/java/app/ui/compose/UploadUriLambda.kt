/*
 * Uploads a document picked by Uri. It first reads the Uri's MIME type, display name and size and
 * shows a marker built from DocVisualInfo. It then hands the view model a stream opener together
 * with those details.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel

suspend fun uploadUriLambda(
    context: Context,
    uri: Uri,
    viewModel: GarrotecViewModel,
) {
    val contentType: String
    val displayName: String
    val size: Long
    try {
        // If the resolver returns a null MIME type, it becomes an empty string, so the pick
        // continues.
        contentType = context.contentResolver.getType(uri) ?: ""
        displayName = displayNameFor(context, uri, "document")
        size = app.media2.MediaUtils.querySize(context, uri)
        val visual = DocVisualInfo.forDoc(displayName, contentType)
        // The pending marker is shown on Main before uploading; if any lookup above throws, the
        // function shows «Ошибка выбора документа» (DocumentPickErrorToast) and returns with no marker set.
        withContext(Dispatchers.Main) { DocumentSizeToast(viewModel, visual).run() }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { DocumentPickErrorToast(viewModel) }
        return
    }
    try {
        val destFolder: String? = viewModel.currentDocFolder
        // When no current document folder is set, the upload goes to the root path "/".
        val effectiveFolder: String = destFolder ?: "/"
        // The stream is passed as an opener and is not opened here. The call also carries the
        // size, the name, the folder, and a MIME type that mimeTypeFor derives from the name and
        // the resolver type.
        viewModel.uploadDocumentStream(
            OpenUriStreamAction(context, uri, 2) as () -> java.io.InputStream,
            size,
            displayName,
            effectiveFolder,
            mimeTypeFor(displayName, contentType),
            UploadContextCallback(context, 1),
        )
    } catch (e: Exception) {
    }
}
