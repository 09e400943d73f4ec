/*
 * Holds one key's kind, label, hint, alternate strings and relative weight.
 */
package keyboard

data class Key(
    val kind: KeyType,
    val label: String = "",
    val hint: String = "",
    val alternates: List<String> = emptyList(),
    val weight: Float = 1f,
)
