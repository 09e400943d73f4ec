/*
 * If openBotApp is set, ensures the current chat's bot web app, using an empty id for a null one.
 */
package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.ensureBotWebApp

suspend fun botWebAppEffect(viewModel: GarrotecViewModel, openBotApp: Boolean) {
    if (openBotApp) {
        val chatId = viewModel.currentChatId
        viewModel.ensureBotWebApp(chatId ?: "", viewModel.currentChatName)
    }
}
