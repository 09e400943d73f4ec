package app.sync2

/**
 * A participant's role in a shared room; label is the word events carry as their argument and the
 * room reports for each peer.
 */
enum class ParticipantRole(val label: String) {
    OWNER("owner"),
    EDITOR("editor"),
    GUEST("guest");

    companion object {
        /** The role with this label, or null for an unknown one. */
        fun from(label: String?): ParticipantRole? = entries.firstOrNull { it.label == label }
    }
}
