/*
 * Packs three mirror-related actions into one no-argument callback, and the public constructor
 * that builds it fixes which one runs. Each constructor stores its arguments in untyped fields,
 * and invoke casts them back according to kind: 0 launches FetchSideCoroutine, 1 removes a mirror
 * and 2 adds one. Removal and addition report failures through a flag state and a message state,
 * then refresh the server list. On success they hand off to
 * InvoiceActions.FetchMirrorStateCoroutine with a success text.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import su.garrotec.GarrotecApplication
import su.garrotec.network.GarrotecAPI
import su.garrotec.network.RelayMirrorPolicy
import app.util.InvoiceActions

/**
 * Unchecked casts are suppressed because invoke turns Any back into generic MutableState types,
 * which can't be checked at runtime.
 */
@Suppress("UNCHECKED_CAST")
class MirrorActionCallback private constructor(
    private val kind: Int,
) : () -> Unit {
    /**
     * Every constructor sets all ten fields, but what a field holds depends on kind: text is a
     * Boolean state for 0, a URL string for 1 and a state for 2. The casts in invoke must match
     * the constructor that set them.
     */
    private lateinit var context: Any
    private lateinit var api: Any
    private lateinit var text: Any
    private lateinit var scope: Any
    private lateinit var textState: Any
    private lateinit var dialogState: Any
    private lateinit var urlState: Any
    private lateinit var messageState: Any
    private lateinit var busyState: Any
    private lateinit var extraState: Any

    /**
     * Kind 0: the JSON object is kept in api and the application in context.
     */
    constructor(
        json: JSONObject,
        scope: CoroutineScope,
        textState: MutableState<*>,
        application: GarrotecApplication,
        dialogState: MutableState<*>,
        messageState: MutableState<*>,
        busyState: MutableState<*>,
        extraState: MutableState<*>,
        text: MutableState<*>,
        urlState: MutableState<*>
    ) : this(0) {
        this.api = json
        this.scope = scope
        this.textState = textState
        this.context = application
        this.dialogState = dialogState
        this.messageState = messageState
        this.busyState = busyState
        this.extraState = extraState
        this.text = text
        this.urlState = urlState
    }

    /**
     * Kind 1: text holds the URL of the mirror to remove, and urlState is a plain string passed on
     * unchanged.
     */
    constructor(
        context: Context,
        textState: MutableState<*>,
        dialogState: MutableState<*>,
        messageState: MutableState<*>,
        busyState: MutableState<*>,
        extraState: MutableState<*>,
        currentUrl: String,
        urlState: String,
        scope: CoroutineScope,
        api: GarrotecAPI
    ) : this(1) {
        this.api = api
        this.text = currentUrl
        this.textState = textState
        this.dialogState = dialogState
        this.messageState = messageState
        this.busyState = busyState
        this.scope = scope
        this.urlState = urlState
        this.extraState = extraState
        this.context = context
    }

    /**
     * Kind 2: textState holds the address the user typed, and text is a state passed on to the
     * success handler.
     */
    constructor(
        context: Context,
        textState: MutableState<*>,
        dialogState: MutableState<*>,
        messageState: MutableState<*>,
        busyState: MutableState<*>,
        extraState: MutableState<*>,
        text: MutableState<*>,
        urlState: String,
        scope: CoroutineScope,
        api: GarrotecAPI
    ) : this(2) {
        this.api = api
        this.textState = textState
        this.dialogState = dialogState
        this.messageState = messageState
        this.scope = scope
        this.busyState = busyState
        this.extraState = extraState
        this.urlState = urlState
        this.text = text
        this.context = context
    }

    override fun invoke() {
        when (kind) {
            // Only restores the concrete types and launches FetchSideCoroutine in the stored
            // scope, so invoke returns at once.
            0 -> {
                val extra = text as MutableState<Boolean>
                val url = urlState as MutableState<String>
                val json = api as JSONObject
                val input = textState as MutableState<Boolean>
                val application = context as GarrotecApplication
                val dialog = dialogState as MutableState<JSONObject?>
                val message = messageState as MutableState<String>
                val busy = busyState as MutableState<String>
                val state = extraState as MutableState<String>
                (scope as CoroutineScope).launch {
                    FetchSideCoroutine(
                        json, input, application,
                        dialog, message, busy,
                        state, extra, url
                    )
                }
            }
            1 -> {
                val api = api as GarrotecAPI
                val currentUrl = text as String
                val flagState = textState as MutableState<Boolean>
                // In this kind dialogState holds the message text, not a dialog.
                val message = dialogState as MutableState<String>
                // The active base URL can't be removed, so the flag is raised, a message is set
                // and the server list is refreshed.
                if (api.baseUrl == currentUrl) {
                    InvoiceActions.setFlag(flagState, true)
                    message.value = "Активное зеркало нельзя удалить."
                    InvoiceActions.refreshServers(api, messageState as MutableState<*>, busyState as MutableState<*>)
                } else if (api.removeServer(currentUrl, false)) {
                    InvoiceActions.FetchMirrorStateCoroutine(
                        context as Context, messageState as MutableState<*>, busyState as MutableState<*>,
                        extraState as MutableState<*>, flagState, message,
                        urlState as String, "Зеркало удалено", scope as CoroutineScope, api
                    )
                } else {
                    InvoiceActions.setFlag(flagState, true)
                    message.value = "Маршрут изменился. Обновите состояние и повторите."
                    InvoiceActions.refreshServers(api, messageState as MutableState<*>, busyState as MutableState<*>)
                }
            }
            else -> {
                val inputState = textState as MutableState<String>
                // normalize gives null for an address it rejects. The matching message asks for
                // HTTPS with no password, parameters or fragment.
                val endpoint = RelayMirrorPolicy.normalize(inputState.value)
                val api = api as GarrotecAPI
                // Checks run in order and the first failure wins: an unparsable address, then one
                // refused by isEndpointAllowed, then a duplicate. Duplicates are found by
                // normalizing each stored server, so two spellings of one endpoint count as equal.
                val mirrorError = when { endpoint == null -> "Нужен HTTPS-адрес без пароля, параметров и фрагмента."; !api.isEndpointAllowed(endpoint) -> "Адрес не разрешён конфигурацией этой сборки. Данные аккаунта туда не отправлены."; api.serverList.any { RelayMirrorPolicy.normalize(it) == endpoint } == true -> "Этот адрес уже добавлен."; else -> null }
                val flagState = dialogState as MutableState<Boolean>
                val message = messageState as MutableState<String>
                // On a validation error nothing is added; only the flag and message change.
                if (mirrorError != null) {
                    InvoiceActions.setFlag(flagState, true)
                    message.value = mirrorError
                } else if (endpoint != null && api.addServer(endpoint)) {
                    // The input is cleared only after addServer has accepted the endpoint.
                    inputState.value = ""
                    // The state slots are filled with busyState, extraState and text here, where
                    // kind 1 passes messageState, busyState and extraState.
                    InvoiceActions.FetchMirrorStateCoroutine(
                        context as Context, busyState as MutableState<*>, extraState as MutableState<*>,
                        text as MutableState<*>, flagState, message,
                        urlState as String, "Зеркало добавлено", scope as CoroutineScope, api
                    )
                } else {
                    // Validation passed but addServer returned false, so the list is refreshed for
                    // the user to try again.
                    InvoiceActions.setFlag(flagState, true)
                    message.value = "Не удалось добавить зеркало. Обновите состояние и повторите."
                    InvoiceActions.refreshServers(api, busyState as MutableState<*>, extraState as MutableState<*>)
                }
            }
        }
    }
}
