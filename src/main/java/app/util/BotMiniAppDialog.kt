package app.util

import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.miniapp.ui.BotWebAppSession
import app.theme.ThemeAccents
import app.ui.compose.ScreenPage
import org.json.JSONObject

/**
 * A bot's web app in a full-screen dialog: its title with a close button, and the web view of its
 * page (from the bot's local bundle when it has one, else its URL).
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
) {
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().background(ThemeAccents.background)) {
            ScreenPage(session.title, onClose) {
                val url = session.bundleDir?.let { "file://" + java.io.File(it, "index.html").path } ?: session.url
                AndroidView(
                    factory = { context -> WebView(context).apply { loadUrl(url) } },
                    modifier = Modifier.fillMaxWidth().weight(1f),
                )
            }
        }
    }
}

/**
 * The system bars while a mini app is open: hidden in full screen (a swipe shows them for a
 * moment), shown otherwise; shown again when the app closes.
 */
@Composable
fun MiniAppSystemBars(fullScreen: Boolean) {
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
