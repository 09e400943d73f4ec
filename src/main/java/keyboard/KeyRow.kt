/*
 * Groups an ordered list of keys into one row.
 */
package keyboard

data class KeyRow(val keys: List<Key>)
