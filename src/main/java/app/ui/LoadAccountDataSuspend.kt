/*
 * Suspends the caller while the account load runs on the IO dispatcher, so both Compose states are
 * written from that background thread.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Загружает данные аккаунта в фоновом потоке, если аккаунт указан. */
class LoadAccountDataSuspend(
    val account: String,
    val context: Context,
    val version: MutableState<String>,
    val items: MutableState<List<*>>
) {
    suspend fun run() {
        // A blank or whitespace-only account returns at once and leaves both states unchanged.
        if (account.isBlank()) return
        withContext(Dispatchers.IO) { LoadAccountSuspend(account, context, version, items).run() }
    }
}
