package su.garrotec.start

import org.junit.Test
import su.garrotec.start.DeviceApprovalTest.Companion.Device

/**
 * From the start, on the stand-in server: iris, on a device of her own, makes @irisshopbot; jude, on his,
 * writes to it (adds it); iris bills jude from «Боты» («Выставить счёт»: 150, «Абонемент») and finds the invoice in her
 * «Мои счета» («Ждёт оплаты»); jude opens «Мои счета» from «Боты», sees it, and «Оплатить» ends in the payments stand-in's answer
 * (the invoice stays unpaid: iris has no payment account connected).
 */
class BotInvoicesTest : StartedAppTest() {
    /** A turn of [name]'s device: its data in place (a new device registers), «Боты» open. */
    private fun device(data: Device?, name: String, steps: AppUser.(su.garrotec.MainActivity) -> Unit): Device {
        val user = AppUser(url)
        DeviceApprovalTest.swap(data)
        val main = if (data == null) user.register(name, "$name-key") else user.start()
        user.press("Боты")
        user.steps(main)
        return DeviceApprovalTest.swap(null).also { user.close() }
    }

    @Test
    fun aBotsPayerPaysHisInvoiceFromMyInvoices() {
        val iris = device(null, "iris") {
            see("Создать бота")
            type("Магазин", "irisshopbot")
            press("Создать бота")
            see("@irisshopbot")
        }
        val jude = device(null, "jude") { main ->
            main.viewModel!!.addFriend("@irisshopbot")
            awaitUntil("the bot added") { main.viewModel!!.friends.isNotEmpty() }
        }
        device(iris, "iris") {
            press("Выставить счёт")
            type("", "150", "Абонемент")
            press("jude") // the payer's card under the first field fills it
            press("Выставить 150 ₽")
            awaitUntil("the invoice issued") { "Выставить 150 ₽" !in texts() }
            press("Мои счета")
            see("Выставил мой бот", "Абонемент", "150 ₽", "Ждёт оплаты")
        }
        device(jude, "jude") {
            press("Мои счета")
            see("Оплачиваю я", "Абонемент", "150 ₽", "Ждёт оплаты")
            press("Оплатить")
            press("Всё равно оплатить")
            see("Ошибка счёта: payment_account_unavailable", "Ждёт оплаты")
        }
    }
}
