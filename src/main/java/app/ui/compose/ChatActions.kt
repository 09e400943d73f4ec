package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Click action of the chat screen's bars; [kind] selects what it does with the view model.
 */
class ChatActions(
    private val viewModel: GarrotecViewModel,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Close button of the pinned-message bar: unpins the message in the current chat.
            7 -> viewModel.unpinMessage()
            // The settings' «Разрешения программ» row: the list of apps given access (BotAppPermissionsDialog).
            11 -> viewModel.openBotAppPermissions()
            // The Mesh panel's chips (queue, friends nearby, neighbours, on/off): a tap asks the
            // mesh service for its status again. (What else they did is not known.)
            17, 18, 19, 20 -> viewModel.refreshMeshStatus()
        }
    }
}
