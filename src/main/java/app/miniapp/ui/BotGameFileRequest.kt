package app.miniapp.ui

/**
 * A bot's game asking for its data files (the PAK picker of a mini-app): the picker's notice names
 * the bot, [botName], that gets access only to the files picked.
 */
class BotGameFileRequest(@JvmField val botName: String)
