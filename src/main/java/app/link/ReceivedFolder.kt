/*
 * A folder is complete once it holds at least expectedFiles entries and all of them are done;
 * withFiles returns a copy.
 */
package app.link

data class ReceivedFolder(
    val id: String,
    val name: String,
    val from: String,
    val expectedFiles: Int,
    val expectedBytes: Long,
    val files: List<FolderFile>,
) {
    val isComplete: Boolean get() = files.size >= expectedFiles && files.all { it.done }

    fun withFiles(files: List<FolderFile>) = copy(files = files)
}
