@file:JvmName("IsUnavailableKt")
package app.util

/**
 * Whether a chat document can't be fetched: the caller passes its id and file name with their
 * parameter names (as the null checks did); a blank [id] names no stored document.
 * Guess: the check that the first commit made here is not known; a blank id is the plainest.
 */
fun String.isUnavailable(idName: String, fileName: String, fileNameName: String, id: String): Boolean = id.isBlank()
