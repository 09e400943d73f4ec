/*
 * Runs one end-to-end bot flow on a server started by StandInServerTest. Alice's account drives
 * the view model, while Bob and the bot's own program use plain HTTP through call. The token the
 * view model keeps after createBot is the credential that the bot program uses for getUpdates and
 * sendMessage. Bob's search and messages show what the server holds after each step.
 */
package su.garrotec.viewmodel

import app.garrotec.payment.TrustRequestForm
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.SignedInModel.awaitMain

/**
 * On the stand-in server (stubs/server, started here): Alice, in the app, creates a bot and grants it to Bob (another device,
 * plain HTTP), who finds and joins it; her own program answers through getUpdates and bot/sendMessage; her trust
 * request for it shows as pending.
 */
@RunWith(RobolectricTestRunner::class)
class BotsAndGamesServerTest : StandInServerTest("garrotec-bots") {
    private lateinit var vm: GarrotecViewModel

    /**
     * Each test gets a fresh Alice session; vm is lateinit and is set only here.
     */
    @Before fun aliceSignsUp() { vm = aliceInTheApp() }

    /**
     * Sends one request with an optional bearer token and JSON body and parses the reply as a JSON
     * object; a status of 400 or more makes inputStream throw, which fails the test.
     */
    private fun call(method: String, path: String, token: String?, body: JSONObject? = null): JSONObject {
        val c = java.net.URL(url + path).openConnection() as java.net.HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        body?.let { b -> c.doOutput = true; c.outputStream.use { it.write(b.toString().toByteArray()) } }
        return JSONObject(c.inputStream.readBytes().toString(Charsets.UTF_8))
    }


    @Test
    fun aBotAliceCreatesIsJoinedByBobAndAnswersThroughGetUpdatesAndItsTrustRequestIsPending() {
        val bob = SignedInModel.bobRegisters(url)
        vm.createBot("Helper", "helper_bot")
        // Waits for both the token and the bot list, because botPk is read next from the list's
        // single entry.
        awaitMain { vm.selectedBotToken.isNotEmpty() && vm.bots.isNotEmpty() }
        val botPk = vm.bots.single().id
        vm.grantBotAccess(vm.bots.single(), "@bob")
        val search = { call("POST", "/api/bot/search", bob, JSONObject().put("q", "helper")).getJSONArray("bots") }
        // Bob's search may not see the grant at once, so it is polled until it returns at least
        // one bot.
        awaitMain { search().length() > 0 }
        val found = search()
        assertEquals(botPk, found.getJSONObject(0).getString("bot_pk"))
        call("POST", "/api/bot/join", bob, JSONObject().put("bot_pk", botPk))
        call("POST", "/api/send", bob, JSONObject().put("friend_key", botPk).put("text", "/start"))

        // Alice's bot program: reads the update and answers it.
        val update = call("GET", "/api/bot/getUpdates?offset=0", vm.selectedBotToken).getJSONArray("updates").getJSONObject(0)
        assertTrue(update.toString(), update.toString().contains("/start") && update.toString().contains("bob-key"))
        call("POST", "/api/bot/sendMessage", vm.selectedBotToken, JSONObject().put("to_pk", "bob-key").put("text", "Привет от бота"))
        val inBobsChat = call("POST", "/api/messages", bob, JSONObject().put("friend_key", botPk).put("limit", 10))
        assertTrue(inBobsChat.toString(), inBobsChat.toString().contains("Привет от бота"))

        // The trust request is checked only for arriving in trustRequests with the status pending.
        vm.sendTrustRequest("bot", botPk, TrustRequestForm(false, "Алиса", "", "Бот-помощник для друзей", "Не хранит данные", "alice@example.org", true))
        awaitMain { vm.trustRequests.isNotEmpty() }
        assertEquals(listOf("pending"), vm.trustRequests.values.map { it.status })
    }
}
