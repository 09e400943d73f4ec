package app.invite2

/**
 * The outcome of storing an inbound invite message, as RelayHandler names it:
 * [Receipt] (whether the store was written, whether a notification should be shown, and the invite
 * that is now pending from that peer for that app).
 */
typealias InboundInvite = Receipt
