/*
 * Dispatches an integer action id to one view model call. Ids 15 and 20 to 23 return the call's
 * value, and every other id returns Unit. Any id outside 0 to 28, including negatives, opens
 * mini-app invoices.
 */
package app.chess.ui

import su.garrotec.viewmodel.GarrotecViewModel

class ViewModelAction(
    private val viewModel: GarrotecViewModel,
    private val actionId: Int,
) : Function0<Any> {

    override fun invoke(): Any {
        when (this.actionId) {
            // While checkersLoading is true, id 0 does nothing, so repeated taps start no second
            // creation. Id 3 does the same with chessLoading.
            0 -> if (!viewModel.checkersLoading) {
                viewModel.createCheckersGame()
            }

            // Ids 1 and 4 pass false, and ids 2 and 5 pass true, to the checkers and chess respond
            // calls.
            1 -> viewModel.respondCheckersGame(false)
            2 -> viewModel.respondCheckersGame(true)
            3 -> if (!viewModel.chessLoading) {
                viewModel.createChessGame()
            }

            4 -> viewModel.respondChessGame(false)
            5 -> viewModel.respondChessGame(true)
            6 -> viewModel.notifyScreenshotAttemptToPeer()
            7 -> viewModel.setChannelCover(null)
            8 -> viewModel.closeBotAppPermissions()
            9 -> viewModel.declineBotTools()
            10 -> viewModel.declineCall()
            11 -> viewModel.endCall()
            12 -> viewModel.setShowMiniAppInvoices(false)
            13 -> viewModel.setShowKeysDialog(false)
            14 -> viewModel.closeMiniApp()
            15 -> return viewModel.getPublicKey()
            16 -> viewModel.closeBotWebApp()
            17 -> viewModel.confirmBotAppPassport()
            18 -> viewModel.openBotAppPermissions()
            19 -> viewModel.declineBotAppPassport()
            20 -> return viewModel.getPublicKey()
            21 -> return viewModel.getCurrentChatName()
            22 -> {
                // A null chat id is returned as an empty string.
                val value: String? = viewModel.getCurrentChatId()
                return if (value == null) "" else value
            }

            // Voice replies grouped by the id of the message they answer.
            23 -> return viewModel.getMessages().asSequence().filter { it.voice.isNotEmpty() && it.replyToId.isNotEmpty() }.groupBy { it.replyToId }
            24 -> viewModel.allowBotTools()
            25 -> viewModel.declineBotTools()
            // Id 26 starts three loads in this order: bots, own mini-apps, then the payment
            // account.
            26 -> {
                viewModel.loadBots()
                viewModel.loadMyMiniApps()
                viewModel.loadPaymentAccount()
            }

            // Ids 27 and 28 hide and show the payment account.
            27 -> viewModel.setShowPaymentAccount(false)
            28 -> viewModel.setShowPaymentAccount(true)
            else -> viewModel.openMiniAppInvoices()
        }
        // Every branch without its own return ends here with Unit.
        return Unit
    }
}
