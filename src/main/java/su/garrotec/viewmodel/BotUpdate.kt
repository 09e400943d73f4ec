/*
 * Immutable record of one bot update, with empty-string defaults.
 */
package su.garrotec.viewmodel

data class BotUpdate(
    val updateId: Long,
    val chatId: String,
    val publicId: String = "",
    val fromName: String,
    val text: String,
    val timestamp: String = ""
)
