/*
 * Sends the approval on the IO dispatcher, then updates UI state back on the caller's context. A
 * null result from submitLoginApproval counts as success, and any returned string is treated as
 * the error text.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.attachment.PendingRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.network.GarrotecAPI
import su.garrotec.viewmodel.GarrotecViewModel

/** Отправляет решение по запросу входа: при успехе запоминает запрос и показывает тост, иначе сохраняет текст ошибки. */
class LoginCheckSuspend(val accounts: SnapshotStateList<String>, val account: PendingRequest, val viewModel: GarrotecViewModel, val remember: Boolean, val login: String, val context: Context, val api: GarrotecAPI, val loading: MutableState<Boolean>, val result: MutableState<String>) {
    suspend fun run() {
        val str = withContext(Dispatchers.IO) { submitLoginApproval(context, api, account, remember, viewModel) }
        // Cleared before branching, so the spinner stops on both success and failure.
        loading.value = false
        if (str == null) {
            // add does not check for an existing id, so a second success with the same request
            // appends it again.
            accounts.add(account.requestId)
            // The wording depends on remember: true gives the approved text, false the rejected
            // one.
            viewModel.setToast("Вход с «" + login + if (remember) "» одобрен" else "» отклонён")
        } else {
            result.value = str
        }
    }
}
