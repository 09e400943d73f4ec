package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The four-argument media callback a chat message bubble is handed (ChatScreenContent5, kind 1):
 * the message id, its media, whether it is a video and whether it is mine. What it is
 * for can't be told from its one caller; the plainest reading (a guess) is that the media
 * of a view-once message is consumed once it has been opened.
 */
class MessageListHandler(private val viewModel: GarrotecViewModel, private val kind: Int) :
    Function4<Any?, Any?, Any?, Any?, Unit> {
    override fun invoke(messageId: Any?, media: Any?, isVideo: Any?, mine: Any?) {
        val id = messageId as String
        if (kind == 1 && mine != true && viewModel.messages.any { it.id == id && it.viewOnce }) viewModel.consumeViewOnce(id)
    }
}
