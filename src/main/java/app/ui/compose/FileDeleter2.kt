/*
 * Deletes a file when one is given and reports the outcome.
 */
package app.ui.compose

import java.io.File

class FileDeleter2(private val file: File?) {
    /**
     * A null file yields null; otherwise the Result holds delete()'s Boolean or any exception it
     * threw.
     */
    fun run(): Result<Boolean>? = file?.let { runCatching { it.delete() } }
}
