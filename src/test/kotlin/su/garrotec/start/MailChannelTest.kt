package su.garrotec.start

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/**
 * From the start, on the stand-in server, whose mail channel is on (as a server's with mail configured): in
 * ada's «Настройки» the card «Запасной канал через почту (IMAP)» shows it ready («Статус») and passes «Тест»; she picks
 * «Резервный канал (IMAP)» and sends ben a text, then «Через сервер (обычный режим)» and another. Ben's device (after
 * hers, DeviceApprovalTest.swap) reads his mailbox as he signs in: his chat with ada shows both, the first marked IMAP.
 */
class MailChannelTest : StartedAppTest() {
    private fun SemanticsNode.middle() = positionInRoot.y + size.height / 2f

    /** «Настройки» → «Статус» on the mail card, [option] picked by its radio button (the row's only tappable part), back. */
    private fun AppUser.pick(option: String) {
        click("Настройки")
        click("Статус")
        see(option)
        val title = nodes(false).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == option } }.middle()
        nodes(true).filter { it.config.getOrNull(SemanticsProperties.Role) == Role.RadioButton }
            .minBy { kotlin.math.abs(it.middle() - title) }.config[SemanticsActions.OnClick].action!!.invoke()
        click("Назад")
    }

    /** [text] sent in the chat with ben, then back to the chat list. */
    private fun AppUser.send(text: String) {
        tap("ben")
        see("Сообщение…")
        type(text)
        tap("Отправить")
        see(text)
        click("Назад")
    }

    @Test
    fun aTextGoesByTheMailChannelAndTheNextByTheServer() {
        val ben = AppUser(url).run { register("ben", "ben-key"); DeviceApprovalTest.swap(null).also { close() } }
        user.register("ada", "ada-key").viewModel!!.addFriend("ben-key")
        user.click("Настройки")
        user.click("Статус")
        user.see("Включён и готов", "доступен")
        user.click("Тест")
        user.awaitUntil("the test's answer") { ShadowToast.getTextOfLatestToast() == "? IMAP работает" }
        user.click("Назад")
        user.pick("Резервный канал (IMAP)")
        user.send("Письмо через почту")
        user.pick("Через сервер (обычный режим)")
        user.send("Снова через сервер")
        DeviceApprovalTest.swap(null); user.close()

        DeviceApprovalTest.swap(ben)
        user.start()
        user.tap("ada")
        user.see("Письмо через почту", "Снова через сервер")
        val texts = user.texts()
        assertEquals("$texts", listOf("IMAP", "IMAP"), listOf(texts[texts.indexOf("Письмо через почту") + 1]) + texts.filter { it == "IMAP" })
    }
}
