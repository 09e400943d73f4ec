package lios

/** Wraps [block], limited to the values in [on]. */
data class Only(val on: Set<BlockFilter>, val block: Block) : Block()
