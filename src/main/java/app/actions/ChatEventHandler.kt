package app.actions

import kotlinx.coroutines.CoroutineScope
import r4.H_2
import su.garrotec.MainActivity

class ChatEventHandler(private val scope: CoroutineScope, private val activity: MainActivity) : (String, String, String, String) -> Unit {
    override fun invoke(name: String, msg: String, chatId: String, eventId: String) {
        // The media notification work runs in the given scope; the handler returns without
        // waiting.
        H_2.k(scope, null, MediaNotificationCoroutine(msg, activity, chatId, name, eventId, null), 3)
    }
}
