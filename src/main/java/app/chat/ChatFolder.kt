package app.chat

/**
 * A chat folder as [ChatFolderStore] keeps it: members hold public keys, and colorIndex picks one
 * of the six folder colours (stored lines wrap it into 0..5).
 */
data class ChatFolder(
    val colorIndex: Int,
    val folderId: String,
    val folderName: String,
    val members: List<String>,
) {
    /** ARGB of the folder's colour, as its tab in the chat list draws it. */
    val color: Long get() = folderColors[colorIndex.mod(folderColors.size)]

    companion object {
        val folderColors = listOf(0xFF2481CC, 0xFF4FAE4E, 0xFFE5A64E, 0xFFD45246, 0xFF8E6ACF, 0xFF3EB7C9)
    }
}
