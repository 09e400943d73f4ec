package app.data

/**
 * Hard-coded channel identity baked in at build time.
 */
data class Identity(
    /** Channel id to match against. */
    val channelId: String = "CHANNEL_ID_PLACEHOLDER",
    /** Invite code to match against. */
    val inviteCode: String = "INVITE_CODE_PLACEHOLDER",
    /** Display title to guard against impersonators by title. */
    val title: String = "Garrotec",
)
