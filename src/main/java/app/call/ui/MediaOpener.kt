/*
 * Handles the bytes fetched for a media item. Null bytes mean the file is not on the phone and
 * produce a hint in errorState. Photos are decoded into imageState, and other kinds are copied to
 * a cache file and offered to other apps through a chooser.
 */
package app.call.ui

import androidx.compose.ui.graphics.asImageBitmap
import app.sync.EntryKind
import app.sync.MediaItem

internal class MediaOpener(private val item: MediaItem, private val context: android.content.Context, private val errorState: androidx.compose.runtime.MutableState<Any?>, private val imageState: androidx.compose.runtime.MutableState<Any?>) : Function1<Any?, Any?> { override fun invoke(result: Any?): Any? { val bytes = result as ByteArray?; if (bytes == null) { errorState.value = "Байтов ещё нет на телефоне — «Скачать сюда»"; return Unit }
        val photo = item
        if (photo.kind == EntryKind.PHOTO) {
            // decodeByteArray returns null for bytes it cannot decode, which leaves imageState
            // null.
            imageState.value = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap()
        } else {
            val carrier = photo.ref
        // Не-фото отдаются внешнему приложению через FileProvider (по MIME).
        // Имя очищается от опасных символов.
        runCatching {
            // For example "my report (1).pdf" becomes "my_report__1_.pdf", and only an empty name
            // ends up as file.
            val safe = carrier.name.replace(Regex("[^\\p{L}\\p{N}._-]"), "_").take(80).ifBlank { "file" }
            val dir = java.io.File(java.io.File(context.cacheDir, "garrotec_plain_media_v2"), "device_media").apply { mkdirs() }
            val extracted = java.io.File(dir, safe).apply { writeBytes(bytes) }
            // getUriForFile throws if no provider with this authority covers the file, and
            // runCatching turns that into the failure message.
            val shareable = androidx.core.content.FileProvider.getUriForFile(context, context.packageName + ".provider", extracted)
            val view = android.content.Intent(android.content.Intent.ACTION_VIEW).apply {
                setDataAndType(shareable, carrier.mime.ifBlank { "*/*" })
                addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(android.content.Intent.createChooser(view, "Чем открыть «${carrier.name}»").addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION))
        }.let { errorState.value = if (it.isFailure) "Нечем открыть этот файл" else "" }
        }
        return Unit } }
