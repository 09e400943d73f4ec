/*
 * Routes a two-argument callback to one of three view model calls picked by kind, casting both
 * arguments to the types that call needs and always returning Unit.
 */
package app.ui.compose

import org.json.JSONObject
import su.garrotec.viewmodel.GarrotecBot
import su.garrotec.viewmodel.GarrotecViewModel

class BotActionHandler(private val viewModel: GarrotecViewModel, private val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(first: Any?, second: Any?): Any? {
        when (kind) {
            0 -> {
                viewModel.requestBotTool(first as String, second as JSONObject)
                return Unit
            }
            1 -> {
                viewModel.sendEmojiTap(first as String, second as String)
                return Unit
            }
        }
        // Any kind other than 0 or 1 lands here.
        viewModel.setBotWebAppUrl(first as GarrotecBot, second as String)
        return Unit
    }
}
