package app.ui.compose

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

/**
 * Copies the photo of [message] into the gallery (Pictures/Garrotec). The bytes come from [uri]; when
 * that can't be read, from the message's own inline image (base64). Returns whether the photo was
 * written. Runs blocking I/O: call it off the main thread.
 */
fun saveChatPhotoToGallery(context: Context, viewModel: GarrotecViewModel, message: Message, uri: Uri): Boolean {
    val bytes = runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
        ?: runCatching { Base64.decode(message.image.substringAfter("base64,"), Base64.DEFAULT) }.getOrNull()
    if (bytes == null || bytes.isEmpty()) {
        viewModel.setError("Фото недоступно")
        return false
    }
    val values = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, "garrotec_${message.id.ifBlank { System.currentTimeMillis().toString() }}.jpg")
        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Garrotec")
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
    }
    val resolver = context.contentResolver
    val target = runCatching { resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) }.getOrNull() ?: return false
    return try {
        resolver.openOutputStream(target)?.use { it.write(bytes) } ?: throw IllegalStateException("no output stream")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            resolver.update(target, ContentValues().apply { put(MediaStore.Images.Media.IS_PENDING, 0) }, null, null)
        }
        true
    } catch (e: Exception) {
        runCatching { resolver.delete(target, null, null) }
        false
    }
}
