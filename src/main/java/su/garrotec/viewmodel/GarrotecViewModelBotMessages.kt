package su.garrotec.viewmodel

import kotlinx.coroutines.Job

/**
 * Sends [text] to the user [toPk] in the name of the bot whose token is [token]; the result shows as
 * a toast (sent) or an error, and the bot's updates are reloaded after a successful send.
 */
fun GarrotecViewModel.sendBotMessage(token: String, toPk: String, text: String): Job =
    io(GarrotecViewModelSendBotMessageClosure(this, token.trim(), toPk.trim(), text.trim()))
