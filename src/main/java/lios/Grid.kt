package lios

/** Grid of children; the column count per breakpoint defaults to 1, 2 and 3. */
data class Grid(val children: List<Block>, val columns: Map<BlockFilter, Int>) : Block() {
    /**
     * An explicit entry in columns wins over the ordinal default.
     */
    fun columnsFor(bp: BlockFilter) = columns[bp] ?: when (bp.ordinal) {
        0 -> 1
        1 -> 2
        2 -> 3
        else -> throw NoWhenBranchMatchedException()
    }
}
