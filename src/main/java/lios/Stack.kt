package lios

/** Layout container holding child blocks with a gap between them. */
data class Stack(val children: List<Block>, val gap: Int) : Block()
