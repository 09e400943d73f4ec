package pelvivel

/**
 * An operator or punctuation token such as "&&", "(" or ",".
 */
internal data class Op(val value: String) : Expr()
