/*
 * A suspend function object: invoking it asks the view model to load invoice payers, passing "bot"
 * and the bot's id.
 */
package app.ui.compose

import kotlinx.coroutines.CoroutineScope as E_2
import su.garrotec.viewmodel.GarrotecBot
import su.garrotec.viewmodel.GarrotecViewModel

class InvoicePayersLoader(private val vm: GarrotecViewModel, private val bot: GarrotecBot) : suspend (E_2) -> Unit {
    override suspend fun invoke(scope: E_2) {
        vm.loadInvoicePayers("bot", bot.id)
    }
}
