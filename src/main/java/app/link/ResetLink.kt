/*
 * Resets the link session by emptying and recreating a cache folder for session files, replacing
 * the background closing job, failing queued sends, and then running the connection loop with the
 * pairing callback. Cancellation is rethrown so coroutine cancellation still works. Any other
 * exception is turned into a user-facing message and closes the session.
 */
package app.link

import android.content.Context
import java.io.File
import java.net.ConnectException
import java.net.SocketTimeoutException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class ResetLink(
    private val context: Context,
    private val callback: LinkPairing,
) : Subroutine<Unit> {
    override suspend fun run() {
        try {
            val dir = File(context.cacheDir, "garrotec_link").apply { mkdirs() }
            // A failed delete is ignored per file, and a null listing skips the clearing.
            dir.listFiles()?.forEach { runCatching { it.delete() } }
            LinkManager.sessionDir = dir
            // Отменяем прежнее фоновое задание сессии и запускаем новое.
            LinkManager.closeJob?.cancel()
            LinkManager.failQueuedSends()
            LinkManager.closeJob = LinkManager.scope.launch { SessionCloser().run() }
            LinkManager.connectLoop(callback)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            val detail = when {
                // A bad authentication tag means decryption with the scanned code failed, so the
                // user is asked to scan again.
                e is javax.crypto.AEADBadTagException -> "Код не подошёл — отсканируйте его с экрана компьютера заново"
                e is SocketTimeoutException -> "Компьютер не отвечает — проверьте, что оба устройства в одной сети Wi-Fi"
                e is ConnectException -> "Не удалось соединиться с компьютером"
                else -> "Связь прервалась: ${e.javaClass.simpleName}"
            }
            // Every other failure ends the session with that message instead of propagating.
            LinkManager.closeSession(detail)
        }
    }
}
