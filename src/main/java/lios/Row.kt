/*
 * Layout block holding ordered child blocks with an integer gap between them.
 */
package lios

data class Row(val children: List<Block>, val gap: Int) : Block()
