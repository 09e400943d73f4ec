/*
 * Logs in with a key taken from a restored backup. The trimmed key goes to identityLogin, and a
 * failed reply is turned into a user-facing message and reported as onResult(false, message). On
 * success, loading is raised and the error cleared, then finishLogin consumes the reply, and only
 * after that is onResult(true, null) sent. Every state change and callback goes through
 * viewModel.main.
 */
package su.garrotec.viewmodel

/** Вход по ключу из восстановленной копии; итог передаётся в [onResult] на главном потоке. */
internal class GarrotecViewModelLoginAfterRestoreClosure(
    private val pk: String,
    private val viewModel: GarrotecViewModel,
    private val onResult: (Boolean, String?) -> Unit,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val pub = pk.trim()
        val info = viewModel.identityLogin(pub)
        // A reply with no success field counts as failure, because optBoolean returns false for a
        // missing key.
        if (!info.optBoolean("success")) {
            val raw = info.optString("error")
            val userMsg = when (raw) {
                "no_crypto_key" -> "У аккаунта на сервере нет ключа для входа по копии. Войдите подтверждением со старого устройства."
                "invalid_signature" -> "Фраза верная, но ключ в этой копии не подходит к аккаунту. Копию сделали на устройстве, где был другой ключ. Войдите подтверждением со старого устройства или возьмите более раннюю копию."
                "challenge_expired", "challenge_mismatch" -> "Вход не успел за минуту. Нажмите «Восстановить» ещё раз."
                "account_deletion_pending" -> "Аккаунт в процессе удаления."
                "network" -> "Нет связи с сервером. Проверьте интернет и попробуйте ещё раз."
                "" -> "Сервер не принял вход"
                else -> "Сервер не принял вход: ${info.optString("error")}"
            }
            viewModel.main { onResult(false, userMsg) }
            return
        }
        viewModel.main {
            viewModel.loading = true
            viewModel.error = null
        }
        viewModel.finishLogin(pub, info)
        viewModel.main { onResult(true, null) }
    }
}
