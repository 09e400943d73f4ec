package app.sync2

/**
 * The operations of a room's event log; code is the word written in a serialized RoomEvent and in
 * the room's messages.
 */
enum class EventType(val code: String) {
    JOIN("join"),
    LEAVE("leave"),
    INVITE("invite"),
    KICK("kick"),
    MUTE("mute"),
    UNMUTE("unmute"),
    CHANGE_ROLE("change_role"),
    HANDOFF("handoff"),
    LOCK("lock"),
    UNLOCK("unlock"),
    CREATE("create"),
    BUMP_CTR("bump_ctr"),
    REKEY("rekey");

    companion object {
        /** The type written as [code], or null for an unknown word. */
        fun fromName(code: String): EventType? = entries.firstOrNull { it.code == code }
    }
}
