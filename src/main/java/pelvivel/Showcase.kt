/*
 * Node holding a title, a column count and a list of untyped items.
 */
package pelvivel

data class Showcase(val title: String, val columns: Int, val items: ArrayList<Any?>) : BaseNode()
