package app.link

/**
 * The time frame of one connection: opened at [openedAt], it must be confirmed within two minutes
 * (LinkTiming's confirmTimeoutMs, the limit ConfirmTimeout enforces).
 */
class LinkSession(val openedAt: Long) {
    fun expiresAt(): Long = openedAt + 120_000L
}
