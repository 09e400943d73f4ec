/*
 * Records one named step, its detail text and whether it succeeded.
 */
package lios

data class Step(val name: String, val detail: String, val ok: Boolean)
