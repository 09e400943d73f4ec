package lios

/**
 * Hash and text follow id, value, hint, lines, not the constructor order.
 */
data class Input(val lines: Int, val id: String, val value: String, val hint: String) : Block() {
    /** The field's key in the app's form data: its id. */
    val key: String get() = id

    // Hashed and printed in the order id, value, hint, lines.
    override fun hashCode(): Int =
        ((id.hashCode() * 31 + value.hashCode()) * 31 + hint.hashCode()) * 31 + lines.hashCode()

    override fun toString(): String = "Input(id=$id, value=$value, hint=$hint, lines=$lines)"
}
