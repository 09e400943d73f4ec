package app.util

import app.chat.ChatFolder

/**
 * One stored folder line to a folder: id, name, colour index and comma-separated members,
 * tab-separated (the format CanvasDrawFunction's folder branches 1 and 2 read and write). Blank
 * lines and lines with fewer than four fields give null; a colour index that is not a number
 * becomes 0, others wrap into 0..5; empty members are dropped.
 */
fun parseFolderLine(line: String): ChatFolder? {
    if (line.isBlank()) return null
    val parts = line.split('\t')
    if (parts.size < 4) return null
    return ChatFolder(
        colorIndex = parts[2].toIntOrNull()?.mod(6) ?: 0,
        folderId = parts[0],
        folderName = parts[1],
        members = parts[3].split(',').filter { it.isNotBlank() },
    )
}

/** The folders as stored lines, one a folder, in the order [parseFolderLine] reads them. */
fun List<ChatFolder>.joinLines(): String =
    joinLines(map { listOf(it.folderId, it.folderName, it.colorIndex.toString(), it.members.joinToString(",")).joinToString("\t") })
