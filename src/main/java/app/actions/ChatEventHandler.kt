/*
 * Turns a four-argument chat event into a showMediaNotification call launched in the given scope,
 * so invoke returns at once. It passes msg first and name after chatId.
 */
package app.actions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import su.garrotec.MainActivity

class ChatEventHandler(private val scope: CoroutineScope, private val activity: MainActivity) : (String, String, String, String) -> Unit {
    override fun invoke(name: String, msg: String, chatId: String, eventId: String) {
        scope.launch { showMediaNotification(msg, activity, chatId, name, eventId) }
    }
}
