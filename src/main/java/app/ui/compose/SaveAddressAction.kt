/*
 * Saves tronAddresses on the IO dispatcher, then, back on the caller's dispatcher, clears the
 * saving flag, reports the result and asks InvoiceActions to refresh servers.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import app.util.InvoiceActions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.network.GarrotecAPI

suspend fun saveAddressAction(
    candidate: String,
    context: Context,
    tronAddresses: ArrayList<String>,
    isSavingAddress: androidx.compose.runtime.MutableState<Boolean>,
    showError: androidx.compose.runtime.MutableState<Boolean>,
    errorMessage: androidx.compose.runtime.MutableState<String>,
    api: GarrotecAPI,
    isLoadingInvoices: androidx.compose.runtime.MutableState<*>,
    invoicesError: androidx.compose.runtime.MutableState<*>
) {
    val ok: Boolean = withContext(Dispatchers.IO) { MirrorsSaver(context.applicationContext, tronAddresses).save() }
    isSavingAddress.value = false
    InvoiceActions.setFlag(showError, !ok)
    // On success errorMessage carries the candidate. On failure it says the change lasts only
    // until restart.
    errorMessage.value = if (ok) candidate else "Изменение действует до перезапуска. Не удалось сохранить адреса."
    // The refresh runs whether or not the save succeeded.
    InvoiceActions.refreshServers(api, isLoadingInvoices, invoicesError)
}
