/*
 * Holds a choice block: label, options, selected string, and whether it is enabled.
 */
package lios

internal data class Choice(
    val id: String,
    val label: String,
    val options: List<Option>,
    val selected: String,
    val enabled: Boolean,
) : Block()
