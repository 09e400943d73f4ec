/*
 * Pairs an option's stored value with its label, printed as Option(...).
 */
package pelvivel

public data class SelectOption(
    public val value: String,
    public val label: String
) {
    override fun toString(): String = "Option(value=$value, label=$label)"
}
