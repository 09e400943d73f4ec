/*
 * A chat folder with id, name, colour index and member keys.
 */
package app.chat

data class Folder(
    val id: String,
    val name: String,
    val colorIndex: Int,
    val members: List<String>,
)
