package su.garrotec.viewmodel

import java.util.concurrent.ConcurrentHashMap

/** The web app address a bot button last opened in each chat (chat id to https URL). */
private val botLaunchUrls = ConcurrentHashMap<String, String>()

/** Remembers that the bot in chat [chatId] opened its web app at [url]; "" stands for no chat. */
fun GarrotecViewModel.rememberBotLaunchUrl(chatId: String, url: String) {
    botLaunchUrls[chatId] = url
}

/** The web app address a bot button last opened in chat [chatId], or null. */
fun GarrotecViewModel.botLaunchUrl(chatId: String): String? = botLaunchUrls[chatId]
