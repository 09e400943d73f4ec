/*
 * Joins strings with newlines, turning null entries into empty lines.
 */
package app.util

internal fun joinLines(list: List<String?>): String =
    list.joinToString(separator = "\n") { it.orEmpty() }
