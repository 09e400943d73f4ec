/*
 * Clears pending on invites with the same peer and the envelope's app. The sid is not compared, so
 * every session of that app is cleared.
 */
package app.invite2

import java.util.function.UnaryOperator
import lios.NetEnvelope

class ClearPendingForTarget(
    private val peer: String,
    private val target: NetEnvelope,
) : UnaryOperator<InviteItem> {
    override fun apply(item: InviteItem): InviteItem =
        if (item.peer == peer && item.app == target.app) {
            item.clearPending()
        } else {
            item
        }
}
