package su.garrotec.start

import org.junit.Test

/**
 * Recovery codes, on the stand-in server (stubs/server, started here): max makes his codes in «Настройки» →
 * «Коды восстановления» → «Сгенерировать»; on a new device one of them, typed with his key in «Войти по ключу» →
 * «Войти кодом восстановления», signs him in. On a third device the same code is refused, and a code with a character
 * the field does not take stays short of its 12.
 */
class RecoveryCodeLoginTest : StartedAppTest() {
    /** A new device (no preferences, no keys) opens the recovery-code dialog and types [key] and [code] in its fields. */
    private fun typeOnANewDevice(key: String, code: String) {
        user.close()
        user.start()
        user.click("Войти по ключу")
        user.click("Войти кодом восстановления")
        user.type(key, code)
    }

    @Test
    fun aCodeMadeInTheSettingsSignsInANewDeviceOnce() {
        user.register("max", "max-key")
        user.click("Настройки")
        user.click("Коды восстановления")
        user.click("Сгенерировать")
        val form = Regex("[A-Z0-9]{4}-[A-Z0-9]{4}-[A-Z0-9]{4}")
        user.awaitUntil("the new codes") { user.texts().any { form.containsMatchIn(it) } }
        val code = user.texts().firstNotNullOf { form.find(it)?.value }

        typeOnANewDevice("max-key", code.lowercase())
        user.click("Войти")
        user.awaitUntil("the chat list") { "Мой QR" in user.texts() }

        typeOnANewDevice("max-key", "L" + code.drop(1))
        user.awaitUntil("the field's count") { "Введено 11 из 12 знаков" in user.texts() }
        user.type("max-key", code)
        user.click("Войти")
        user.awaitUntil("the refusal") { "Код не подошёл или уже использован" in user.texts() }
    }
}
