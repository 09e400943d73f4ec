package app.ui.compose

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import java.io.File

/**
 * A send intent for a channel invitation: [text] (the invitation) and, when [qr] was drawn, the QR
 * picture as a PNG from the cache, shared through the app's file provider. Without a picture, or
 * when it can't be written, the intent carries the text alone.
 */
fun createShareIntent(context: Context, qr: Bitmap?, text: String): Intent {
    val intent = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, text)
    val uri = qr?.let { bitmap ->
        runCatching {
            val dir = File(context.cacheDir, "shared_qr").apply { mkdirs() }
            // One invitation picture is kept; older ones are removed first.
            dir.listFiles()?.forEach { runCatching { it.delete() } }
            val file = File(dir, "channel_invite_${System.currentTimeMillis()}.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
        }.getOrNull()
    }
    if (uri == null) {
        intent.type = "text/plain"
    } else {
        intent.type = "image/png"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    return intent
}
