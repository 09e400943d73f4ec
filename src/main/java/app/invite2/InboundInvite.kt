package app.invite2

/**
 * The outcome of storing an inbound invite message: whether the store was written, whether a
 * notification should be shown, and the invite that is now pending from that peer for that app.
 */
data class InboundInvite(
    val saved: Boolean,
    val notify: Boolean = false,
    val active: InviteItem? = null,
)
