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
import app.miniapp.ui.FullscreenIconContent
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.ui.unit.dp
import app.theme.ThemeAccents
import app.ui.compose.ScreenPage
import org.json.JSONObject

/**
 * A bot's web app in a full-screen dialog: its title with a close button, and the web view of its
 * page (from the bot's local bundle when it has one, else its URL); a corner button switches full screen.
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
    // Full screen hides the system bars; the toggle's icon is the first commit's piece (BotMiniAppDialog.kt:284).
    val fullScreen = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        MiniAppSystemBars(fullScreen.value)
        Box(Modifier.fillMaxSize().background(ThemeAccents.background)) {
            ScreenPage(session.title, onClose) {
                val url = session.bundleDir?.let { "file://" + java.io.File(it, "index.html").path } ?: session.url
                AndroidView(
                    factory = { context -> WebView(context).apply { loadUrl(url) } },
                    modifier = Modifier.fillMaxWidth().weight(1f),
                )
            }
            androidx.compose.material3.IconButton(
                { fullScreen.value = !fullScreen.value },
                Modifier.align(androidx.compose.ui.Alignment.TopEnd).statusBarsPadding().padding(6.dp),
            ) { FullscreenIconContent(fullScreen.value).invoke(androidx.compose.runtime.currentComposer, 0) }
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
