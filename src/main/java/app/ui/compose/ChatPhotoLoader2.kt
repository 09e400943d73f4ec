/*
 * Suspends while the view model loads a message's chat photo bitmap.
 */
package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

class ChatPhotoLoader2(private val viewModel: GarrotecViewModel) {
    suspend operator fun invoke(message: Message) =
        viewModel.loadChatPhotoBitmap(message)

}
