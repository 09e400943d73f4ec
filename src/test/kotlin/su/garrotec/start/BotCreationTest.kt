package su.garrotec.start

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/**
 * A new user on the stand-in server creates a bot on the bots screen with a username that does not end in "bot": the
 * server's reason shows (a request's error display, the first commit's `a_2.q`), and the screen still creates a bot.
 */
class BotCreationTest : StartedAppTest() {
    @Test
    fun aBotWhoseUsernameDoesNotEndInBotShowsTheServersReason() {
        user.register("nina", "nina-key")
        user.click("Боты")
        user.awaitUntil("the bots screen") { "Создать бота" in user.texts() }
        user.type("Погода", "ninaweather")
        user.click("Создать бота")
        user.awaitUntil("the server's reason") { ShadowToast.getTextOfLatestToast()?.startsWith("Ошибка создания бота") == true }
        assertEquals("Ошибка создания бота: invalid_username: must end with bot", ShadowToast.getTextOfLatestToast())
        // The screen is usable again: a username ending in "bot" makes the bot.
        user.type("Погода", "ninaweather_bot")
        user.click("Создать бота")
        user.awaitUntil("the new bot") { "@ninaweather_bot" in user.texts() }
    }
}
