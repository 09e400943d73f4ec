/*
 * Deletes the file, capturing the boolean outcome or any exception as a Result.
 */
package app.ui.compose

import java.io.File
import kotlinx.coroutines.CoroutineScope

class FileDeleter(private val file: File) {
  fun invoke(s: CoroutineScope): Result<Boolean> = runCatching { file.delete() }
}
