@file:JvmName("IsUnavailableKt")
package app.util

/**
 * Whether a chat document can't be fetched: the caller passes its id and file name with their
 * parameter names (as the null checks did); a blank [id] names no stored document.
 * Guess: a blank id is the plainest check.
 */
fun String.isUnavailable(idName: String, fileName: String, fileNameName: String, id: String): Boolean = id.isBlank()
