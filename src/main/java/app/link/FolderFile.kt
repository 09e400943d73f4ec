/*
 * Immutable record of one file in a folder, with done and saved flags.
 */
package app.link

import java.io.File

data class FolderFile(
    val id: String,
    val name: String,
    val bytes: Long,
    val file: File?,
    val done: Boolean,
    val saved: Boolean,
)
