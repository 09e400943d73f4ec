package su.garrotec.viewmodel

import org.json.JSONObject
import app.attachment.CryptoManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import su.garrotec.start.AppUser
import su.garrotec.viewmodel.SignedInModel.awaitMain

/**
 * A chat between two accounts on the stand-in server (stubs/server, started here): Alice signs up in the app, adds Bob
 * (another device, here plain HTTP) in the chat list's add-friend dialog; what he sends while she is on the list shows
 * in their chat when she opens it by a tap on his row, and her reading it shows on his side as read; what she types and
 * sends reaches Bob, his typing shows; back on the list, his next message's notification opens the chat with all
 * three; her photo reaches Bob, his reading it and her edit show on her side.
 * A bot's «Написать» on the bots screen opens the bot's chat, where what she sends reaches its program and its answer
 * shows.
 */
@RunWith(RobolectricTestRunner::class)
class ChatBetweenAccountsTest : StandInServerTest("garrotec-chat") {
    /** Alice in the app, started from its launcher against this server. */
    private val user by lazy { System.setProperty("garrotec.servers", url); AppUser(url) }

    /** Alice's app closes before the server stops. */
    @After fun closeApp() = user.close()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun aliceOpensHerChatWithBobByATapAndTheyWriteBothWays() {
        val bob = SignedInModel.bobRegisters(url)
        val main = user.register("alice", "alice-key")
        val vm = main.viewModel!!
        // The chat list's add-friend dialog with Bob's key.
        user.click("Добавить контакт")
        user.type("bob-key")
        user.tap("Добавить")
        user.awaitUntil("Bob's row") { vm.friends.any { it.publicKey == "bob-key" } && "bob" in user.texts() && "Добавить" !in user.texts() }
        // Bob writes while Alice is on the chat list; a tap on his row opens the chat, which shows it, and her reading
        // it shows on his side as read.
        post("/api/send", bob, JSONObject().put("friend_key", "alice-key").put("text", "Привет, Алиса"))
        user.tap("bob")
        user.awaitUntil("Bob's text in the chat she opened") { vm.currentChatId == "bob-key" && server.hub.isOnline("alice-key") && "Мой QR" !in user.texts() && "Привет, Алиса" in user.texts() }
        val seen = post("/api/messages", bob, JSONObject().put("friend_key", "alice-key").put("limit", 10)).getJSONArray("messages")
        assertTrue(seen.toString(), (0 until seen.length()).map { seen.getJSONObject(it) }.single { it.getString("sender") == "bob-key" }.getBoolean("is_read"))

        // Alice types and sends; what Bob's device gets is her text, sealed for him (the key both sides derive).
        user.type("Привет, Боб")
        user.tap("Отправить")
        val fromAlice = { post("/api/messages", bob, JSONObject().put("friend_key", "alice-key").put("limit", 10)).getJSONArray("messages")
            .let { m -> (0 until m.length()).map { m.getJSONObject(it) }.filter { it.getString("sender") == "alice-key" } } }
        user.awaitUntil("Alice's text at Bob's") { fromAlice().isNotEmpty() }
        assertEquals("Привет, Боб", CryptoManager.decryptText(SignedInModel.app, vm.friendCryptoKeys["bob-key"]!!, fromAlice()[0].getString("text")))
        post("/api/typing", bob, JSONObject().put("friend_key", "alice-key"))
        user.awaitUntil("Bob's typing") { vm.peerTyping }

        // Back on the list Bob writes again; his message's notification opens the chat (MainActivity's intent
        // handling) with both his texts and hers.
        user.click("Назад")
        user.awaitUntil("the chat list") { vm.currentChatId == null && "Мой QR" in user.texts() }
        post("/api/send", bob, JSONObject().put("friend_key", "alice-key").put("text", "Ты тут?"))
        val shown = { org.robolectric.Shadows.shadowOf(SignedInModel.app.getSystemService(android.app.NotificationManager::class.java)).allNotifications }
        user.awaitUntil("Bob's notification") { shown().isNotEmpty() }
        main.handleNotificationIntent(org.robolectric.Shadows.shadowOf(shown().last().contentIntent).savedIntent, vm)
        user.awaitUntil("the chat with all three texts") { "Мой QR" !in user.texts() && listOf("Привет, Алиса", "Привет, Боб", "Ты тут?").all { it in user.texts() } }

        // Alice's photo goes out through the send path and reaches Bob; his reading it and her edit show on her side.
        val jpeg = java.io.ByteArrayOutputStream().also { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        vm.sendPhoto(jpeg)
        awaitMain { vm.messages.any { it.sender == "alice-key" && it.image.isNotEmpty() } }
        val photo = vm.messages.first { it.sender == "alice-key" && it.image.isNotEmpty() }
        val got = post("/api/messages", bob, JSONObject().put("friend_key", "alice-key").put("limit", 10)).getJSONArray("messages")
        assertTrue(got.toString(), (0 until got.length()).any { got.getJSONObject(it).optString("image") == photo.image })
        awaitMain { vm.messages.any { it.id == photo.id && it.isRead } }
        assertTrue(vm.messages.toString(), vm.messages.any { it.id == photo.id && it.isRead })
        vm.io { vm.api.editMessage("bob-key", photo.id, "Подпись"); vm.loadMessages() }
        awaitMain { vm.messages.any { it.id == photo.id && it.isEdited && it.text == "Подпись" && it.isRead } }
        assertTrue(vm.messages.toString(), vm.messages.any { it.id == photo.id && it.isEdited && it.text == "Подпись" && it.isRead })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun aBotsWriteOpensItsChatWhereItsProgramReadsAndAnswers() {
        val vm = user.register("alice", "alice-key").viewModel!!
        user.click("Боты")
        user.type("Helper", "helper_bot")
        user.click("Создать бота")
        user.awaitUntil("the bot's card") { vm.selectedBotToken.isNotEmpty() && "Написать" in user.texts() }
        user.click("Написать")
        user.awaitUntil("the bot's chat") { vm.currentChatId == vm.bots.single().id && "Сообщение…" in user.texts() }
        user.type("/start")
        user.tap("Отправить")
        // Alice's bot program, with its token: reads what was written to the bot and answers in that chat.
        val token = vm.selectedBotToken
        val updates = { JSONObject(java.net.URL("$url/api/bot/getUpdates?offset=0").openConnection().apply { setRequestProperty("Authorization", "Bearer $token") }
            .getInputStream().readBytes().toString(Charsets.UTF_8)).getJSONArray("updates") }
        user.awaitUntil("«/start» at the bot's program") { updates().length() > 0 }
        assertEquals("/start", updates().getJSONObject(0).getJSONObject("message").getString("text"))
        post("/api/bot/sendMessage", token, JSONObject().put("to_pk", "alice-key").put("text", "Привет от бота"))
        user.awaitUntil("the bot's answer in its chat") { "Привет от бота" in user.texts() }
    }
}
