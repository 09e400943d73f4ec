package lios

/** Inline image. */
data class Image(val asset: String, val data: String) : Block()
