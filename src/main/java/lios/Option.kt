/*
 * Pairs a choice's id with the text shown for it.
 */
package lios

data class Option(val id: String, val text: String)
