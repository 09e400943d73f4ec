/*
 * Progress block pairing a label with an integer value; no range is enforced.
 */
package lios

data class Progress(val label: String, val value: Int) : Block()
