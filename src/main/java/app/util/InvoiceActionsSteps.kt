package app.util

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.ui.compose.emit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import su.garrotec.network.GarrotecAPI
import su.garrotec.network.RelayMirrorPolicy

/**
 * Steps of the settings' server mirror panel (the spare server addresses): its list of servers
 * and active address read again from the api, and a changed list saved for the next start.
 */
@Suppress("UNCHECKED_CAST")
object InvoiceActions {

    /** The settings' server mirror panel ([RelayMirrorsSettings] for [api]), called with an explicit composer. */
    @JvmStatic
    @JvmName("invoicePanel")
    fun show(api: GarrotecAPI, composer: Composer, changed: Int) {
        composer.emit { RelayMirrorsSettings(api) }
    }

    /** Writes [value] into the flag [state] (the panel's error mark). */
    @JvmStatic
    fun setFlag(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    /** [mirrors] gets the api's current server list, [selected] its active address. */
    @JvmStatic
    fun refreshServers(api: GarrotecAPI, mirrors: MutableState<*>, selected: MutableState<*>) {
        (mirrors as MutableState<Any?>).value = api.serverList
        (selected as MutableState<Any?>).value = api.baseUrl
    }

    /** The panel's reload button: the same as [refreshServers]. */
    @JvmStatic
    fun load(api: GarrotecAPI, mirrors: MutableState<*>, selected: MutableState<*>) =
        refreshServers(api, mirrors, selected)

    /**
     * After a mirror was added to or removed from the api's list: the mirrors (every server but
     * the primary [primaryUrl]) are saved to the preferences off the main thread in [scope], with
     * [busy] up meanwhile; the panel's list is read again and [message] shows [notice], or, with
     * [errorFlag] set, that the change was not saved and lasts only until restart.
     */
    @JvmStatic
    fun FetchMirrorStateCoroutine(
        context: Context,
        mirrors: MutableState<*>,
        selected: MutableState<*>,
        busy: MutableState<*>,
        errorFlag: MutableState<Boolean>,
        message: MutableState<String>,
        primaryUrl: String,
        notice: String,
        scope: CoroutineScope,
        api: GarrotecAPI,
    ) {
        (busy as MutableState<Any?>).value = true
        scope.launch {
            // saveAddressAction saves them, drops busy and shows the notice.
            val list = api.serverList.filter { RelayMirrorPolicy.normalize(it) != primaryUrl }
            @Suppress("UNCHECKED_CAST")
            app.ui.compose.saveAddressAction(notice, context, ArrayList(list), busy as MutableState<Boolean>, errorFlag, message, api, mirrors, selected)
        }
    }
}
