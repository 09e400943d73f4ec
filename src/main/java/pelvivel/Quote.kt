/*
 * Immutable record pairing a symbol with a text price and a float delta.
 */
package pelvivel

data class Quote(val symbol: String, val price: String, val delta: Float)
