package lios

/**
 * Hash and text put items before id, the reverse of the constructor order.
 */
data class Items(val id: String, val items: List<String>) : Block() {
    // Hashed and printed in the order items, id.
    override fun hashCode(): Int = items.hashCode() * 31 + id.hashCode()

    override fun toString(): String = "Items(items=$items, id=$id)"
}
