package app.util

import app.chat.ChatFolder
import app.music.CanvasDrawFunction

/**
 * One stored folder line (id, name, colour index and comma-separated members, tab-separated) to
 * a folder; blank or short lines give null.
 */
fun parseFolderLine(line: String): ChatFolder? = CanvasDrawFunction(1).invoke(line) as ChatFolder?

/** The folders as stored lines, one a folder, in the order [parseFolderLine] reads them. */
fun List<ChatFolder>.joinLines(): String = joinLines(map { CanvasDrawFunction(2).invoke(it) as String })
