package ui.chat

import app.chess.ui.ViewModelAction
import app.ui.compose.ChatPhotoLoader2
import app.ui.compose.ViewModelActionLambda
import su.garrotec.viewmodel.Message

/**
 * Groups the lookup callbacks and chat identifiers passed into the chat screen.
 */
class ChatLookupParams(
    val finder: ViewModelActionLambda,
    val photoLoader: ChatPhotoLoader2,
    val voiceRepliesTo: AnimatedStyleLambda,
    val myPublicKey: ViewModelAction,
    val peerName: ViewModelAction,
    val chatId: ViewModelAction,
) {
    /** The message of this chat with the given id, or null. */
    fun findMessage(id: String): Message? = finder(id) as Message?
}
