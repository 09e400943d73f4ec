package lios

/** Text block with a named style. */
data class Text(val text: String, val style: String) : Block()
