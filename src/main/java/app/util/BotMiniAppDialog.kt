package app.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.miniapp.ui.BotWebAppEvent
import app.miniapp.ui.BotWebAppSession
import app.miniapp.ui.MiniAppDialogContent
import app.miniapp.ui.MessageDeliveryCoroutine
import app.miniapp.ui.ViewportSyncCoroutine
import app.miniapp.ui.WebViewAction
import app.miniapp.ui.viewportMode
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.currentStateAsState
import org.json.JSONObject
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable

/**
 * A bot's web app in a dialog: its window (MiniAppDialogContent: header with title,
 * host, minimise, full-screen and close buttons, then the web view of its page), sized by the
 * window's fractions; full screen fills the screen. The page's data goes to the bot, its bot calls
 * to [onCallMethod], its computer actions ask [onAskTool] first.
 */
@Composable
fun BotMiniAppDialog(
    session: BotWebAppSession,
    username: String,
    displayName: String,
    trustedHosts: Set<String>,
    onSendData: (String) -> Unit,
    onCallMethod: (String, JSONObject) -> Unit,
    onAskTool: (String, JSONObject, (Boolean) -> Unit) -> Unit,
    incoming: List<String>,
    onClose: () -> Unit,
) = currentComposer.restartable(-1961633185, app.miniapp.ui.MiniAppScreenContent(session, username, displayName, trustedHosts, onSendData, onCallMethod, onAskTool, incoming, onClose, 0) as (Composer, Int) -> Unit) {
    val fullScreen = remember { mutableStateOf(session.fullscreen) }
    val loading = remember { mutableStateOf(true) }
    val closeRequested = remember { mutableStateOf(false) }
    val widthFraction = remember { mutableStateOf(1f) }
    val heightFraction = remember { mutableStateOf(0.9f) }
    val webView = remember { mutableStateOf<WebView?>(null) }
    val delivered = remember { mutableStateOf(0) }
    val mode = remember { viewportMode(fullScreen) }
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycleState = lifecycleOwner.lifecycle.currentStateAsState()
    val onMessage = remember(onSendData) { { event: BotWebAppEvent -> onSendData(event.data) } }
    val onBridgeCall = remember(onCallMethod) {
        { _: JSONObject, method: String, params: JSONObject? -> onCallMethod(method, params ?: JSONObject()) }
    }
    val onEvent = remember(onAskTool) {
        { action: String, args: JSONObject? -> onAskTool(action, args ?: JSONObject()) {} }
    }
    // "Удалить окно" asks to close the window; the dialog closes on the next frame.
    if (closeRequested.value) LaunchedEffect(Unit) { onClose() }
    // Payloads from the chat go to the page once it has loaded, each once; the page hears its
    // viewport and whether the app is in front.
    LaunchedEffect(incoming.size, loading.value, webView.value) {
        MessageDeliveryCoroutine(incoming, session, loading, webView, delivered)(this)
    }
    LaunchedEffect(mode.value, loading.value, webView.value, lifecycleState.value) {
        ViewportSyncCoroutine(lifecycleOwner, loading, webView, mode)(this)
    }
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
    ) {
        // Back leaves full screen first, then steps back through the page's history, then closes.
        BackHandler(onBack = WebViewAction(fullScreen.value, onClose, webView, mode))
        MiniAppDialogContent(
            fullScreen.value, widthFraction, heightFraction, session, username, displayName, trustedHosts,
            onMessage, onClose, fullScreen, loading, { _, _ -> }, onBridgeCall, onEvent,
            closeRequested, webView,
        )()
    }
}

/**
 * The system bars while a mini app is open: hidden in full screen (a swipe shows them for a
 * moment), shown otherwise; shown again when the app closes.
 */
@Composable
fun MiniAppSystemBars(fullScreen: Boolean) = currentComposer.restartable(1190446236, app.miniapp.ui.RecomposeLambda(fullScreen, 0, 0) as (Composer, Int) -> Unit) {
    val view = androidx.compose.ui.platform.LocalView.current
    val window = (view.parent as? androidx.compose.ui.window.DialogWindowProvider)?.window
        ?: (view.context as? android.app.Activity)?.window
    androidx.compose.runtime.DisposableEffect(window, fullScreen) {
        val bars = androidx.core.view.WindowInsetsCompat.Type.systemBars()
        val controller = window?.let { androidx.core.view.WindowCompat.getInsetsController(it, view) }
        if (fullScreen) {
            controller?.systemBarsBehavior =
                androidx.core.view.WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            controller?.hide(bars)
        } else {
            controller?.show(bars)
        }
        onDispose { controller?.show(bars) }
    }
}
