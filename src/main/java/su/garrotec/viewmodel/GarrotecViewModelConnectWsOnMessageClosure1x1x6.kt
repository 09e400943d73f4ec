/*
 * Hands a "msg_reaction" frame's reacting user, emoji, message id and reaction counts to
 * applyReaction, as a suspend closure.
 */
package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/** A "msg_reaction" frame: the message's reaction counts become [reactions]. */
internal class GarrotecViewModelConnectWsOnMessageClosure1x1x6(
    private val model: GarrotecViewModel,
    private val byUser: String,
    private val emoji: String,
    private val messageId: String,
    private val reactions: JSONObject,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // All four frame values pass through unchanged, and the scope argument goes unused.
        model.applyReaction(byUser, emoji, messageId, reactions)
    }
}
