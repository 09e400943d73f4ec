package lios

/**
 * Hash and text follow id, label, height, not the constructor order.
 */
data class Gesture(val height: Int, val id: String, val label: String) : Block() {
    /** The id gesture events are sent under. */
    val gestureId: String get() = id

    // Hashed and printed in the order id, label, height.
    override fun hashCode(): Int = (id.hashCode() * 31 + label.hashCode()) * 31 + height.hashCode()

    override fun toString(): String = "Gesture(id=$id, label=$label, height=$height)"
}
