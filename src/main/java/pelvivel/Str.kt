package pelvivel

/**
 * A quoted string token; the quotes are not part of the value.
 */
internal data class Str(val value: String) : Expr()
