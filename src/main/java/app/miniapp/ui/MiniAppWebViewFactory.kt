package app.miniapp.ui

import android.content.Context
import android.webkit.WebView
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import org.json.JSONObject

/**
 * The AndroidView factory of a mini-app window: builds the web view with the bridge
 * (WebViewSetupLambda) and turns what the page sends into the window's callbacks: sendData into
 * [onMessage], a bot call (id, method, body) into [onBridgeCall], a computer action into [onEvent],
 * a viewport request into [visibleState] (full screen or not), page loading into [loadingState];
 * the built view goes into [webView].
 */
internal class MiniAppWebViewFactory(
    private val app: BotWebAppSession,
    private val userName: String,
    private val userDisplayName: String,
    private val trustedHosts: Set<String>,
    private val onMessage: (BotWebAppEvent) -> Unit,
    private val onClose: () -> Unit,
    private val content: Function2<Composer, Int, Unit>,
    private val onBridgeCall: (JSONObject, String, JSONObject?) -> Unit,
    private val onEvent: (String, JSONObject?) -> Unit,
    private val visibleState: MutableState<Boolean>,
    private val loadingState: MutableState<Boolean>,
    private val scope: ColumnScope,
    private val closeRequested: MutableState<Boolean>,
    private val fileChooser: (Any?, Any?) -> Unit,
    private val webView: MutableState<WebView?>,
) : (Context) -> WebView {
    override fun invoke(context: Context): WebView {
        val viewport = viewportMode(visibleState)
        return WebViewSetupLambda(
            app,
            userName,
            userDisplayName,
            trustedHosts.toMutableSet(),
            { data -> onMessage(BotWebAppEvent(data as String)) },
            onClose,
            { action, payload -> onEvent(action as String, payload as JSONObject?) },
            { id, method, body ->
                val params = runCatching { JSONObject(body as String) }.getOrNull()
                onBridgeCall(JSONObject().put("id", id), method as String, params)
            },
            fileChooser,
            viewport,
            loadingState,
            scope,
            webView,
        ).invoke(context) as WebView
    }
}

/** The window's viewport as the page sees it: full screen or expanded, over the full-screen flag. */
internal fun viewportMode(fullScreen: MutableState<Boolean>): MutableState<DialogMode> =
    object : MutableState<DialogMode> by mutableStateOf(DialogMode.EXPANDED) {
        override var value: DialogMode
            get() = if (fullScreen.value) DialogMode.FULLSCREEN else DialogMode.EXPANDED
            set(mode) { fullScreen.value = mode == DialogMode.FULLSCREEN }
    }
