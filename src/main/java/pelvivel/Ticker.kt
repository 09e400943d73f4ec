/*
 * A BaseNode that holds a mutable list of untyped items.
 */
package pelvivel

data class Ticker(
    val items: ArrayList<Any>,
) : BaseNode()
