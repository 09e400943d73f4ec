package app.link

/**
 * Closes an unconfirmed session after two minutes.
 */
class ConfirmTimeout(private val session: ChatConnection) : Subroutine<Unit> {
    override suspend fun run() {
        kotlinx.coroutines.delay(120_000L)
        // Через две минуты закрываем сессию, если код так и не подтвердили,
        // а эта сессия всё ещё активна.
        if (!LinkManager.confirmed && LinkManager.activeLink === session) {
            LinkManager.closeSession("Код не подтвердили вовремя — отсканируйте его заново")
        }
    }
}
