/*
 * Holds a chat draft's identifier, text and sender as immutable values.
 */
package ui.chat

data class Draft(val id: String, val text: String, val sender: String)
