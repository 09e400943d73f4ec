package app.call.ui

import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File

/**
 * Offers a received file to the apps that can view it, the way MediaOpener does for media: a
 * FileProvider URI with a read grant, through a chooser. Returns the text to show when no app can
 * open it, or null when the chooser was started.
 */
internal fun openReceivedFile(context: Context, file: File): String? {
    val result = runCatching {
        val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
        val view = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, mime)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(
            Intent.createChooser(view, "Чем открыть «${file.name}»")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }
    return if (result.isFailure) "Нечем открыть этот файл" else null
}
