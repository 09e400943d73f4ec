/*
 * Node that ties a variable name to a list of tab options.
 */
package pelvivel

data class Tabs(
    val variable: String,
    val options: List<Any>
) : BaseNode()
