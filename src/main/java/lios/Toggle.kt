package lios

data class Toggle(val id: String, val value: Boolean, val label: String, val enabled: Boolean) : Block() {
    // Hash and text list the properties as id, label, value, enabled.
    override fun hashCode(): Int {
        // Equal toggles still hash equally, since the hash uses only the fields equals compares.
        var result = id.hashCode()
        result = result * 31 + label.hashCode()
        result = result * 31 + value.hashCode()
        return result * 31 + enabled.hashCode()
    }

    /**
     * Text order matches the hash order: id, label, value, enabled.
     */
    override fun toString(): String = "Toggle(id=$id, label=$label, value=$value, enabled=$enabled)"
}
