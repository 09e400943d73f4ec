/*
 * A BaseNode that names a variable together with a label and a hint.
 */
package pelvivel

data class Toggle(
    val variable: String,
    val label: String,
    val hint: String,
) : BaseNode()
