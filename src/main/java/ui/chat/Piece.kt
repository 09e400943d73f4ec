/*
 * Holds one text segment and whether it is marked hidden.
 */
package ui.chat

data class Piece(val text: String, val hidden: Boolean)
