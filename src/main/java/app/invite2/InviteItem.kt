/*
 * Immutable record of one stored invite. clearPending returns a copy with pending false, and
 * toString prints every field.
 */
package app.invite2

data class InviteItem(
    val peer: String,
    val app: String,
    val sid: String,
    val n: Long,
    val expires: Long,
    val pending: Boolean,
) {
    fun clearPending(): InviteItem = copy(pending = false)

    override fun toString(): String =
        "Item(peer=$peer, app=$app, sid=$sid, n=$n, expires=$expires, pending=$pending)"
}
