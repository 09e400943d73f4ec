package su.garrotec.start

import org.junit.Test
import su.garrotec.start.DeviceApprovalTest.Companion.Device
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * A reply from the start, on the stand-in server: oda and pia, each on a device of her own one after another
 * (DeviceApprovalTest.swap). Pia holds oda's «Встреча в пять» → «Ответить»: the panel over the composer names oda (not
 * her key) with the text; she sends «Договорились», and both chats quote the answered text over it with its sender,
 * though the server keeps only the answered message's id: oda at pia's, «Вы» at oda's.
 */
class MessageReplyTest : StartedAppTest() {
    /** A turn of [name]'s device: its data in place (a new device registers), the chat with [friend] open. */
    private fun device(data: Device?, name: String, friend: String, steps: AppUser.(GarrotecViewModel) -> Unit): Device {
        val user = AppUser(url)
        DeviceApprovalTest.swap(data)
        val vm = (if (data == null) user.register(name, "$name-key") else user.start()).viewModel!!
        if (data == null) vm.addFriend("$friend-key")
        user.awaitUntil("the chat with $friend") {
            if (friend in user.texts() && "Сообщение…" !in user.texts()) user.tap(friend)
            "Сообщение…" in user.texts()
        }
        user.steps(vm)
        return DeviceApprovalTest.swap(null).also { user.close() }
    }

    /** Sends [text] from the composer and waits until the server has it (the chat's copy then has the server's id). */
    private fun AppUser.send(vm: GarrotecViewModel, text: String) {
        type(text)
        tap("Отправить")
        awaitUntil("$text sent") { vm.messages.any { it.text == text && !it.id.startsWith("tmp_") } }
    }

    private fun AppUser.count(text: String) = texts().count { it == text }

    @Test
    fun aReplyQuotesTheAnsweredMessageOnBothSides() {
        val pia = AppUser(url).run { register("pia", "pia-key"); DeviceApprovalTest.swap(null).also { close() } }
        val oda = device(null, "oda", "pia") { send(it, "Встреча в пять") }
        device(pia, "pia", "oda") { vm ->
            awaitUntil("oda's message") { "Встреча в пять" in texts() }
            hold("Встреча в пять", 1000)
            awaitUntil("the message's action menu") { "Ответить" in texts() }
            click("Ответить")
            awaitUntil("the reply panel") { "oda  Встреча в пять" in texts() }
            send(vm, "Договорились")
            awaitUntil("the quote at pia's") { count("Встреча в пять") == 2 }
        }
        device(oda, "oda", "pia") {
            awaitUntil("the quote at oda's") { "Договорились" in texts() && count("Встреча в пять") == 2 && "Вы" in texts() }
        }
    }
}
