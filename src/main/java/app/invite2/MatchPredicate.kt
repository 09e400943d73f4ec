/*
 * Matches an invite with the peer's chat, the envelope's app and sid, and zero posts. Every kind
 * value applies the same test.
 */
package app.invite2

import lios.LiosInvite
import lios.NetEnvelope

class MatchPredicate(
    private val peer: String,
    private val target: NetEnvelope,
    private val kind: Int,
) : Function1<LiosInvite, Boolean> {
    override fun invoke(item: LiosInvite): Boolean = when (kind) {
        0 -> item.chatId == peer && item.appId == target.app && item.posts == 0 && item.sid == target.sid
        else -> item.chatId == peer && item.appId == target.app && item.posts == 0 && item.sid == target.sid
    }
}
