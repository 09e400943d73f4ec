package su.garrotec.start

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Assert.assertFalse
import org.junit.Test
import su.garrotec.start.DeviceApprovalTest.Companion.Device
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * A reply from the start, on the stand-in server: oda and pia, each on a device of her own one after another
 * (DeviceApprovalTest.swap). Pia holds oda's «Встреча в пять» → «Ответить»: the panel over the composer names oda (not
 * her key) with the text; she sends «Договорились», and both chats quote the answered text over it with its sender,
 * though the server keeps only the answered message's id: oda at pia's, «Вы» at oda's. Each open chat, empty or not,
 * has the middle of its screen free of the voice and video notes' send effect (its blue disc, #0096FF), which shows
 * only as such a note is sent.
 */
class MessageReplyTest : StartedAppTest() {
    /** A turn of [name]'s device: its data in place (a new device registers), the chat with [friend] open. */
    private fun device(data: Device?, name: String, friend: String, steps: AppUser.(GarrotecViewModel) -> Unit): Device {
        val user = AppUser(url)
        DeviceApprovalTest.swap(data)
        val main = if (data == null) user.register(name, "$name-key") else user.start()
        val vm = main.viewModel!!
        if (data == null) vm.addFriend("$friend-key")
        user.awaitUntil("the chat with $friend") {
            if (friend in user.texts() && "Сообщение…" !in user.texts()) user.tap(friend)
            "Сообщение…" in user.texts()
        }
        assertFalse("the send effect's disc in the middle of $name's chat", blueInTheMiddle(main))
        user.steps(vm)
        return DeviceApprovalTest.swap(null).also { user.close() }
    }

    /** Sends [text] from the composer and waits until the server has it (the chat's copy then has the server's id). */
    private fun AppUser.send(vm: GarrotecViewModel, text: String) {
        type(text)
        tap("Отправить")
        awaitUntil("$text sent") { vm.messages.any { it.text == text && !it.id.startsWith("tmp_") } }
    }

    /** Whether a pixel of the middle 40 dp square of [main]'s screen has the send effect's blue (#0096FF), near enough. */
    private fun blueInTheMiddle(main: android.app.Activity): Boolean {
        val window = main.window.decorView.rootView
        val shot = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888).also { window.draw(Canvas(it)) }
        val r = (20 * main.resources.displayMetrics.density).toInt()
        val blue = listOf(16 to 0x00, 8 to 0x96, 0 to 0xFF)
        return (-r..r).any { dx -> (-r..r).any { dy -> shot.getPixel(window.width / 2 + dx, window.height / 2 + dy).let { p -> blue.all { (s, c) -> Math.abs((p shr s and 255) - c) < 24 } } } }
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
