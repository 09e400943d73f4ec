/*
 * Immutable chat entry pairing a sender and text with a me flag.
 */
package lios

data class ChatLine(val from: String, val text: String, val me: Boolean)
