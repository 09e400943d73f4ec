/*
 * A BaseNode holding a format, an optional minute offset and a label, printed as Clock(...).
 */
package pelvivel

data class ClockLabel(
    val format: String,
    val offsetMinutes: Int?,
    val label: String
) : BaseNode() {
    override fun toString(): String =
        "Clock(format=$format, offsetMinutes=$offsetMinutes, label=$label)"
}
