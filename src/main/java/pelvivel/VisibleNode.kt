/*
 * Node pairing a condition string with another node; toString shows both.
 */
package pelvivel

data class VisibleNode(val condition: String, val node: BaseNode) : BaseNode() {
    override fun toString(): String = "Visible(condition=$condition, node=$node)"
}
