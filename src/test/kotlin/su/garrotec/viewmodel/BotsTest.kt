/*
 * Exercises the view model's bot functions against the local test server: each endpoint's reply is
 * set before the call, and the sent body is read back from LocalServer. Creation goes through the
 * screen's action object, with mutable states as its inputs. Rotation reports through a callback
 * with the new token and a message. Web app data is wrapped as a header line followed by JSON and
 * sent to the bot as a chat message.
 */
package su.garrotec.viewmodel

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelStore
import app.ui.compose.ViewModelAction2
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel.awaitMain

/** Bots — creating one from the bots screen, rotating its token, a bot web app's data, through the view model. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BotsTest {
    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    @Test
    fun aCreatedBotIsSelectedAndKeepsItsTokenWhenTheListReloadsWithoutIt() {
        val vm = SignedInModel.signedIn(store)
        LocalServer.replies["/api/bot/create"] = {
            JSONObject().put("success", true).put("token", "tok-1")
                .put("bot", JSONObject().put("bot_pk", "bot-pk-1").put("username", "helper_bot").put("name", "Helper"))
        }
        // The list the screen reloads afterwards names the bot without its token.
        LocalServer.replies["/api/bot/list"] = {
            JSONObject().put("success", true)
                .put("bots", JSONArray().put(JSONObject().put("bot_pk", "bot-pk-1").put("username", "helper_bot").put("name", "Helper")))
        }
        // The inputs carry spaces and a leading @ so the test can show that the create call trims
        // them: the body must hold Helper and helper_bot, and both states are emptied afterwards.
        val name = mutableStateOf<Any?>(" Helper ")
        val username = mutableStateOf<Any?>(" @helper_bot")
        // Clearing the log lets the wait below see only the list request that this creation
        // triggers.
        LocalServer.requests.clear()

        // The create button of the bots screen.
        ViewModelAction2(vm, name, username, 2).invoke()
        // Waiting until the reload has finished matters, because the list reply has no token and
        // the bot must still carry tok-1 afterwards.
        awaitMain { vm.toast == "Бот создан" && LocalServer.requests.any { it.first == "/api/bot/list" } && !vm.botsLoading }

        val body = LocalServer.lastBody("/api/bot/create")!!
        assertEquals("Helper" to "helper_bot", body.getString("name") to body.getString("username"))
        assertEquals("" to "", name.value to username.value)
        assertEquals("tok-1", vm.selectedBotToken)
        assertEquals(listOf("bot-pk-1" to "tok-1"), vm.bots.map { it.id to it.token })
    }

    @Test
    fun aRefusedRotationKeepsTheOldTokenAndAnIssuedOneReplacesIt() {
        val vm = SignedInModel.signedIn(store)
        val bot = GarrotecBot(id = "bot-pk-2", username = "b2", name = "B2", token = "old")
        vm.upsertBot(bot)
        vm.setSelectedBotToken("old")
        // The first rotation is refused, so neither the bot's token nor the selected token may
        // change.
        LocalServer.replies["/api/bot/token/rotate"] = { JSONObject().put("success", false).put("error", "forbidden") }
        var result: Pair<String?, String>? = null

        vm.rotateBotToken(bot) { token: String?, message: String -> result = token to message }
        awaitMain { result != null }
        assertEquals(null to "Не удалось выпустить токен: forbidden", result)
        assertEquals("bot-pk-2", LocalServer.lastBody("/api/bot/token/rotate")!!.getString("bot_pk"))
        assertEquals("old" to "old", vm.bots.single().token to vm.selectedBotToken)

        LocalServer.replies["/api/bot/token/rotate"] = { JSONObject().put("success", true).put("token", "new") }
        // result is reset so that the next wait waits for the second callback and does not pass on
        // the first one.
        result = null
        vm.rotateBotToken(bot) { token: String?, message: String -> result = token to message }
        awaitMain { result != null }
        assertEquals("new" to "", result)
        assertEquals("new" to "new", vm.bots.single().token to vm.selectedBotToken)
    }

    @Test
    fun webAppDataGoesToTheBotWrappedAndAnOversizedPayloadIsNotSent() {
        val vm = SignedInModel.signedIn(store)
        LocalServer.replies["/api/send"] = { JSONObject().put("success", true).put("id", "m-1") }
        LocalServer.requests.clear()

        // The bot key is padded with spaces, and the sent friend_key is expected to be trimmed.
        vm.sendBotWebAppData(" bot-pk-3 ", """{"order":7}""")
        awaitMain { vm.toast == "Данные отправлены боту" }
        val sent = LocalServer.lastBody("/api/send")!!
        assertEquals("bot-pk-3", sent.getString("friend_key"))
        val text = sent.getString("text")
        assertTrue(text, text.startsWith("GARROTEC_WEBAPP_DATA_V1\n"))
        // Everything after the first newline is parsed as JSON holding the type web_app_data and
        // the payload string unchanged.
        val data = JSONObject(text.substringAfter('\n'))
        assertEquals("web_app_data" to """{"order":7}""", data.getString("type") to data.getString("data"))

        LocalServer.requests.clear()
        // This payload counts as oversized: the call sets vm.error and sends nothing, which the
        // cleared log lets the last assertion check.
        vm.sendBotWebAppData("bot-pk-3", "x".repeat(8193))
        awaitMain { vm.error != null }
        assertEquals("Мини-приложение прислало слишком много данных", vm.error)
        assertFalse(LocalServer.requests.any { it.first == "/api/send" })
    }
}
