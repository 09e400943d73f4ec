package app.miniapp.ui

/** Data that a bot's web app page sends to its bot through the bridge (`GarrotecWebApp.sendData`). */
data class BotWebAppEvent(val data: String)
