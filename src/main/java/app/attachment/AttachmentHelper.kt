package app.attachment

import android.content.Context
import java.io.File

/** The attachments kept on this device. */
object AttachmentHelper {
    /** The files in the app's attachment folder (none when it doesn't exist yet). */
    fun load(context: Context): List<File> =
        File(context.filesDir, "attachments").listFiles()?.toList() ?: emptyList()
}
