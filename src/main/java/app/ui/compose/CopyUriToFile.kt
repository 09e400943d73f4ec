package app.ui.compose

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileInputStream

/**
 * Копирует файл в указанный URI.
 *
 * @param context контекст приложения.
 * @param uri адрес назначения.
 * @param file исходный файл.
 * @return true, если поток назначения открыт и копирование завершилось без исключения.
 */
internal suspend fun CopyUriToFile(context: Context, uri: Uri, file: File):Boolean {
        return try {
                // A null output stream skips the copy, so the comparison yields false. Any
                // exception while opening or copying also returns false.
                context.contentResolver.openOutputStream(uri)?.use { output ->
                        FileInputStream(file).use { input -> input.copyTo(output) }
                } != null
        } catch (_: Throwable) { false }
}
