package su.garrotec.start

import java.nio.file.Files
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import su.garrotec.server.Server

/**
 * A new user on the stand-in server creates a bot on the bots screen with a username that does not end in "bot": the
 * server's reason shows (a request's error display, the first commit's `a_2.q`), and the screen still creates a bot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class BotCreationTest {
    companion object {
        private var server: Server? = null
        private var servers: String? = null
        private lateinit var url: String

        @JvmStatic @BeforeClass fun startServer() {
            servers = System.getProperty("garrotec.servers")
            server = Server(0, Files.createTempDirectory("garrotec-server").toFile()).start()
            url = "http://127.0.0.1:${server!!.port}"
            System.setProperty("garrotec.servers", url)
        }

        @JvmStatic @AfterClass fun stopServer() {
            server?.stop()
            servers?.let { System.setProperty("garrotec.servers", it) } ?: System.clearProperty("garrotec.servers")
        }
    }

    @Test
    fun aBotWhoseUsernameDoesNotEndInBotShowsTheServersReason() {
        val user = AppUser(url)
        try {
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
        } finally {
            user.close()
        }
    }
}
