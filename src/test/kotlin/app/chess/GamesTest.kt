package app.chess

import org.junit.Test
import su.garrotec.start.AppUser
import su.garrotec.start.DeviceApprovalTest
import su.garrotec.start.DeviceApprovalTest.Companion.Device
import su.garrotec.start.StartedAppTest

/**
 * From the start, on the stand-in server: friends quin and rob, each on a device of his own (their turns one
 * after another in the one Robolectric app, each device's data kept between them), play checkers and chess from the
 * game zone of their chat («Вложение» → «Игры»). Quin invites; rob's zone offers «Играть», quin's shows it sent; after
 * rob's «Играть» the inviter (red, white) moves first by taps on the board, and rob's board then has his turn.
 */
class GamesTest : StartedAppTest() {
    /** A turn of [name]'s device: its data in place (a new device registers), the chat with [friend]'s game zone open. */
    private fun device(data: Device?, name: String, friend: String, steps: AppUser.() -> Unit): Device {
        val user = AppUser(url)
        DeviceApprovalTest.swap(data)
        if (data == null) user.register(name, "$name-key").viewModel!!.addFriend("$friend-key") else user.start()
        user.awaitUntil("the chat with $friend") {
            if (friend in user.texts() && "Вложение" !in user.texts()) user.tap(friend)
            "Вложение" in user.texts()
        }
        user.click("Вложение")
        user.press("Игры")
        user.steps()
        return DeviceApprovalTest.swap(null).also { user.close() }
    }

    @Test
    fun friendsPlayCheckersAndChessFromTheGameZone() {
        var rob = AppUser(url).run { register("rob", "rob-key"); DeviceApprovalTest.swap(null).also { close() } }
        var quin = device(null, "quin", "rob") {
            press("Пригласить в шашки")
            see("Приглашение отправлено", "Ждём ответ от rob.")
            press("Шахматы")
            press("Пригласить в шахматы")
            see("Приглашение отправлено", "Ждём ответ от rob.")
        }
        rob = device(rob, "rob", "quin") {
            see("Вас приглашают в шашки", "quin предлагает сыграть партию.")
            press("Играть")
            see("Ход: quin", "Вы играете голубыми")
            press("Шахматы")
            see("Вас приглашают в шахматы")
            press("Играть")
            see("Ход: quin", "Вы: чёрные")
        }
        quin = device(quin, "quin", "rob") {
            see("Ваш ход", "Вы играете розовыми")
            tap("Красная шашка")
            tap("Красная шашка", dx = 1, dy = -1) // 40 to 33, a step up the board
            see("Ход: rob", "Ход №2")
            press("Шахматы")
            see("Ваш ход", "Вы: белые")
            tap("Белый пешка")
            tap("Белый пешка", dy = 2) // a2 to a4 (white sees rank 1 at the top)
            see("Ход: rob", "Полуход №2")
        }
        device(rob, "rob", "quin") {
            see("Ваш ход", "Ход №2")
            press("Шахматы")
            see("Ваш ход", "Полуход №2")
        }
    }
}
