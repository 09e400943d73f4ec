package app.ui.compose

/* The role and action codes the channel participant panel sends and compares, as the server spells them. */

/** The role of a channel admin. */
object ChannelRoleAdmin {
    const val value: String = "admin"
}

/** The role of a plain subscriber (what revoking admin leaves). */
object ChannelRoleSubscriber {
    const val value: String = "subscriber"
}

/** The kind of the participant panel's actions: managing who administers the channel. */
object ChannelParticipantActionAdmin {
    const val value: String = "admin"
}
