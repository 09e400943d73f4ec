/*
 * Acts as a no-argument function that builds a fresh list from the forwarder's view model on each
 * call. KIND_CHANNELS gives ChannelSummary entries for channels the user follows or manages, and
 * any other kind gives ChatSummary entries for every friend. The result is typed Any?, so callers
 * must cast by kind.
 */
package app.link

import app.link.ChannelSummary
import app.link.ChatSummary
import app.link.MessageForwarder

class LinkListSupplier(
    private val holder: MessageForwarder,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        KIND_CHANNELS -> {
            val vm = holder.viewModel
            vm.channels.filter {
                // Keeps subscribed channels and those the user owns or administers; role checks
                // ignore case, and ownership also counts when ownerPk equals the user's public
                // key.
                it.isSubscribed || it.role.equals("owner", ignoreCase = true) ||
                    it.role.equals("admin", ignoreCase = true) || it.ownerPk == vm.publicKey
            }
                .map { ch ->
                    ChannelSummary(
                        channelId = ch.channelId,
                        title = ch.title,
                        description = ch.description,
                        canPublish = ch.role.equals("owner", ignoreCase = true) ||
                            ch.role.equals("admin", ignoreCase = true) || ch.ownerPk == vm.publicKey,
                        e2ee = ch.e2eeEnabled && ch.e2eeKeyAvailable,
                        accentHue = ch.accentHue,
                        subs = ch.subsCount,
                        roleBadge = when {
                            // Owner wins over admin: a channel whose ownerPk matches is badged
                            // owner even if its role says admin. Non-managers get an empty badge.
                            ch.role.equals("owner", ignoreCase = true) || ch.ownerPk == vm.publicKey -> "owner"
                            ch.role.equals("admin", ignoreCase = true) -> "admin"
                            else -> ""
                        },
                    )
                }
        }
        else -> {
            val vm = holder.viewModel
            // isBot is also set when the view model flags the peer's key as a bot.
            vm.friends.map { f ->
                ChatSummary(
                    pk = f.publicKey,
                    username = f.username,
                    lastMessage = f.lastMessage,
                    isOnline = f.isOnline,
                    isBot = f.isBot || vm.isBotPeer(f.publicKey),
                )
            }
        }
    }

    companion object {
        const val KIND_CHANNELS: Int = 0
    }
}
