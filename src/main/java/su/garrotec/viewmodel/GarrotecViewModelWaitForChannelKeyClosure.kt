/*
 * Polls for a channel's E2EE key up to 15 times, 4 seconds apart. It stops early if the user
 * leaves the channel. When a key arrives, it updates the security state, clears the pending-key
 * error on the main thread and reloads the posts.
 */
package su.garrotec.viewmodel

import kotlinx.coroutines.delay

internal class GarrotecViewModelWaitForChannelKeyClosure(
    private val model: GarrotecViewModel,
    private val channel: Channel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Poll until the channel key is issued, as long as the channel stays open
        repeat(15) {
            delay(4_000)
            // Checking after each delay means a switch to another channel, or a closed one, ends
            // polling without applying stale updates.
            if (model.currentChannel?.channelId != channel.channelId) return
            // An exception counts as no key yet, so polling continues.
            val updated = runCatching { model.ensureChannelE2ee(channel, false) }.getOrNull()
            if (updated?.e2eeKeyAvailable == true) {
                model.updateChannelSecurityState(updated)
                model.main {
                    if (model.error?.contains("Ключ E2EE канала ещё не выдан") == true) {
                        model.error = null
                    }
                }
                model.loadChannelPosts(channel.channelId)
                return
            }
        }
    }
}
