package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel

/**
 * A bot keyboard's button pressed in a chat message bubble (ChatScreenContent5, kind 1): the
 * message id, the button's index and its payload. Guess: the payload goes to the open chat
 * as the reply, the way a bot keyboard's buttons answer.
 */
class BotKeyboardButtonAction(private val viewModel: GarrotecViewModel, private val kind: Int) :
    Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(messageId: Any?, index: Any?, payload: Any?) {
        val text = payload as String
        if (kind == 1 && text.isNotBlank()) viewModel.sendMessage(text)
    }
}
