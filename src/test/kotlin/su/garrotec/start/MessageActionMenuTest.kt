package su.garrotec.start

import app.attachment.CryptoManager
import org.json.JSONObject
import org.junit.Test
import su.garrotec.viewmodel.SignedInModel

/**
 * A message's action menu from the start: vic, in her chat with wes (another device, plain HTTP to the server), holds a
 * finger on her message that came through the server; the menu's «Редактировать» with a new text changes it on both
 * sides, a quick reaction from it reaches wes, «Закрепить» shows the pinned bar and «Удалить» removes it on both.
 */
class MessageActionMenuTest : StartedAppTest() {
    @Test
    fun aHeldMessagesMenuEditsReactsPinsAndDeletesItOnBothSides() {
        val wes = SignedInModel.bobRegisters(url, "wes")
        val vm = user.register("vic", "vic-key").viewModel!!
        user.click("Добавить контакт")
        user.type("wes-key")
        user.tap("Добавить")
        user.awaitUntil("wes's row") { "wes" in user.texts() && "Добавить" !in user.texts() }
        user.tap("wes")
        user.awaitUntil("the chat with wes") { vm.currentChatId == "wes-key" && "Сообщение…" in user.texts() }
        user.type("Первое сообщение")
        user.tap("Отправить")
        // What wes's device reads of vic's messages: their texts, opened with the key both sides derive, and reactions.
        val atWes = {
            SignedInModel.post(url, "/api/messages", wes, JSONObject().put("friend_key", "vic-key").put("limit", 10)).getJSONArray("messages")
                .let { m -> (0 until m.length()).map { m.getJSONObject(it) } }
        }
        val textsAtWes = { atWes().map { CryptoManager.decryptText(SignedInModel.app, vm.friendCryptoKeys["wes-key"]!!, it.getString("text")) } }
        user.awaitUntil("the message at wes's") { textsAtWes() == listOf("Первое сообщение") }

        user.hold("Первое сообщение", 1000)
        user.awaitUntil("the message's action menu") { "Редактировать" in user.texts() }
        user.click("Редактировать")
        user.type("Исправленное сообщение")
        user.tap("Сохранить")
        user.awaitUntil("the edit on both sides") { "Исправленное сообщение" in user.texts() && textsAtWes() == listOf("Исправленное сообщение") }

        user.hold("Исправленное сообщение", 1000)
        user.click("🔥")
        user.awaitUntil("the reaction at wes's") { atWes().single().getJSONObject("reactions").optInt("🔥") == 1 }

        user.hold("Исправленное сообщение", 1000)
        user.click("Закрепить")
        user.awaitUntil("the pinned bar") { "Закреплено" in user.texts() }

        user.hold("Исправленное сообщение", 1000)
        user.click("Удалить")
        user.awaitUntil("the delete's question") { "Удалить сообщение?" in user.texts() }
        user.click("Удалить")
        user.awaitUntil("the message gone on both sides") { "Исправленное сообщение" !in user.texts() && atWes().isEmpty() }
    }
}
