package app.ui.compose

/**
 * What a chat message's text marks it as, for the message list (MessageListItem): a bot button
 * press sent back as a message, or a service payload sent to a bot. Neither gets a bubble.
 */
object BotMarkup {
    /** A bot button press ("GARROTEC_BUTTON_CLICK_V1" header line, see [parseButtonClick]). */
    fun isButtonClick(text: String): Boolean = text.trimStart().startsWith(BOT_BUTTON_CLICK_HEADER)

    /**
     * A service payload for a bot: the data a bot web app sends back or the owner-key notice.
     * Guess: which headers the original counted is not known; these are the two service
     * messages the app itself sends.
     */
    fun isServiceMessage(text: String): Boolean =
        text.startsWith("GARROTEC_WEBAPP_DATA_V1\n") || text.startsWith("GARROTEC_BOT_OWNER_VERIFIED_V1\n")
}
