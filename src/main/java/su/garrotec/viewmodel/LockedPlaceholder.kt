package su.garrotec.viewmodel

import ui.chat.skippedStatuses

/**
 * True when [text] is the stand-in a message body gets once its content was erased on the server
 * ("🔒 [доставлено, на сервере стёрто]"); the comparison ignores surrounding spaces and case.
 */
@JvmName("isLockedPlaceholderText")
fun isLockedPlaceholder(text: String): Boolean = text.trim().lowercase() in skippedStatuses

/** The same check as [isLockedPlaceholder], called on the text. */
fun String.isLockedPlaceholder(): Boolean = isLockedPlaceholder(this)
