package ui.chat

import app.chess.ui.ViewModelAction
import app.ui.compose.ChatPhotoLoader2
import app.ui.compose.ViewModelActionLambda

/**
 * Groups the lookup callbacks and chat identifiers passed into the chat screen.
 */
class ChatLookupParams(
    val find: ViewModelActionLambda,
    val loadPhoto: ChatPhotoLoader2,
    val voiceRepliesTo: AnimatedStyleLambda,
    val myPublicKey: ViewModelAction,
    val peerName: ViewModelAction,
    val chatId: ViewModelAction,
)
