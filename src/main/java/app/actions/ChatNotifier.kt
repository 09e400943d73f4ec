/*
 * Saves a chat's latest message for the widget. When hasIdentityKey is true, the name and preview
 * become fixed text and both media flags are false, so no chat content is stored. The last
 * argument is always empty.
 */
package app.actions

import app.attachment.AesFileCipher
import app.util.ChatWidgetUpdater
import su.garrotec.MainActivity

class ChatNotifier(private val activity: MainActivity) : (String, String, String, String, String) -> Unit {
    override fun invoke(chatId: String, chatName: String, preview: String, imageUrl: String, videoUrl: String) {
        val privateMode = AesFileCipher.instance.hasIdentityKey(activity)
        ChatWidgetUpdater.saveLastMessage(
            activity,
            chatId,
            if (privateMode) "Garrotec" else chatName,
            if (privateMode) "Новое сообщение" else preview,
            !privateMode && imageUrl.isNotBlank(),
            !privateMode && videoUrl.isNotBlank(),
            "",
        )
    }
}
