/*
 * Status text block whose string form is labelled Status rather than Status2.
 */
package lios

data class Status2(val text: String) : Block() {
    override fun toString(): String = "Status(text=$text)"
}
