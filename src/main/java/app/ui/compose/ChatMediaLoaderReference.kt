package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import ui.chat.TimedFrame

/**
 * The chat screen's loader of video posters, bound to [viewModel]: kind 0 loads the poster of a
 * message's video.
 */
class ChatMediaLoaderReference(private val viewModel: GarrotecViewModel, private val kind: Int) : suspend (Message) -> TimedFrame? {
    override suspend fun invoke(message: Message): TimedFrame? = viewModel.loadVideoPoster(message)
}
