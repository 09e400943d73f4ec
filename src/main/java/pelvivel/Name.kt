/*
 * Identifier token; parsePrimary turns it into a call, boolean or name value.
 */
package pelvivel

internal data class Name(val value: String) : Expr()
