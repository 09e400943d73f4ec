/*
 * Immutable node data for an input: a variable name, label, placeholder, kind and maxLength.
 */
package pelvivel

data class Input(
    val variable: String,
    val label: String,
    val placeholder: String,
    val kind: String,
    val maxLength: Int
) : BaseNode()
