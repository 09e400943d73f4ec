package su.garrotec.start

import org.junit.Test

/**
 * From the start: in a chat, a double tap on a message opens its context menu, whose «✦ AI» opens the AI Cell
 * sheet for it; «Кратко» asks the app's own AiCellService (bound as Android would, by the start) and its answer shows;
 * «Закрыть» closes the sheet.
 */
class AiAssistantTest : StartedAppTest() {
    @Test
    fun aDoubleTappedMessagesAiEntrySummarisesItOnTheDevice() {
        val text = "Релиз переносим на пятницу. Кот опять спит на клавиатуре. " +
            "В пятницу релиз выходит после проверки сборки. Сборки проверяет Оля в пятницу."
        user.register("olga", "olga-key")
        user.click("Боты")
        user.type("Helper", "helper_bot")
        user.click("Создать бота")
        user.awaitUntil("the bot's card") { "Написать" in user.texts() }
        user.click("Написать")
        user.awaitUntil("the bot's chat") { "Сообщение…" in user.texts() }
        user.type(text)
        user.tap("Отправить")
        user.awaitUntil("the sent message") { text in user.texts() }
        user.tap(text, times = 2)
        user.awaitUntil("the message's context menu") { "✦ AI" in user.texts() }
        user.click("✦ AI")
        user.awaitUntil("the AI Cell sheet") { "✦ AI Cell" in user.texts() }
        user.click("Кратко")
        // The three sentences that carry the message's most frequent words, in their order; the cat's is left out.
        user.awaitUntil("the cell's answer") {
            "Релиз переносим на пятницу. В пятницу релиз выходит после проверки сборки. Сборки проверяет Оля в пятницу." in user.texts()
        }
        // The sheet's draft is the app's (ServiceConnections): «Закрыть» drops it, or every chat opened next shows it.
        user.click("Закрыть")
        user.awaitUntil("the sheet closed") { "✦ AI Cell" !in user.texts() }
    }
}
