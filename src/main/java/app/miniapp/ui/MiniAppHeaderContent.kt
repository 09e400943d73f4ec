/*
 * Draws the mini-app's header bar, an optional loading bar and the embedded web view in one
 * column, with the web view taking all remaining height. The header shows the session title, or a
 * fallback label when the title is blank, and the host of the session URL. Its buttons either
 * write the shared MutableState objects or call onClose, so whoever owns those states decides what
 * the clicks mean. The web view is produced by a MiniAppWebViewFactory, which receives nearly
 * every constructor value plus the file picker, the Column scope and the webView state.
 */
package app.miniapp.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.FullscreenExit
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.theme.AppColors
import app.util.WebUrls
import org.json.JSONObject
import androidx.compose.runtime.internal.rememberComposableLambda

/**
 * fullScreen only changes layout here and is not a remember key below, so switching modes does not
 * produce a new web view factory; webView is not a key either.
 */
internal class MiniAppHeaderContent(
    private val fullScreen: Boolean,
    private val app: BotWebAppSession,
    private val appId: String,
    private val launchUrl: String,
    private val permissions: Set<String>,
    private val onMessage: (BotWebAppEvent) -> Unit,
    private val onClose: () -> Unit,
    private val visibleState: MutableState<Boolean>,
    private val loadingState: MutableState<Boolean>,
    private val content: Function2<Composer, Int, Unit>,
    private val onBridgeCall: (JSONObject, String, JSONObject?) -> Unit,
    private val onEvent: (String, JSONObject?) -> Unit,
    private val closeRequested: MutableState<Boolean>,
    private val webView: MutableState<android.webkit.WebView?>,
) {
    @Composable
    operator fun invoke() {
        // The picker is handed to the factory and is also one of its remember keys, so a different
        // picker instance yields a new factory.
        val fileChooser = rememberBotGameFilePicker(app)
        Column() {
            // Vertical padding drops to zero in full-screen mode, which gives a flatter header.
            // The 14 dp start and 6 dp end padding stay the same in both modes.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 14.dp,
                        top = if (fullScreen) 0.dp else 10.dp,
                        end = 6.dp,
                        bottom = if (fullScreen) 0.dp else 8.dp
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.Language,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = AppColors.ThemeAccents.getPrimaryState()
                )
                Spacer(Modifier.width(8.dp))
                // weight(1f) gives the title column all the width left after the icon and buttons,
                // so long titles end in an ellipsis instead of pushing the buttons off the row.
                Column(
                    modifier = Modifier.weight(1f),
                ) {
                    Text(
                        text = app.title.ifBlank { "Мини-приложение" },
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        softWrap = false,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // The host line is hidden only when the view is full-screen and the session
                    // has a bundleDir. In every other case it shows; for example, a floating panel
                    // with a bundle still shows the host.
                    if (!fullScreen || app.bundleDir == null) {
                        Text(
                            text = WebUrls.extractHost(app.url),
                            color = AppColors.ThemeAccents.accentLilac,
                            fontSize = 11.sp,
                            maxLines = 1,
                            softWrap = false,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
                // The minimise button exists only in the floating layout. Its handler is a
                // DisplayModeToggle built around closeRequested and cast to a plain click lambda.
                if (!fullScreen) {
                    IconButton(onClick = DisplayModeToggle(true, closeRequested, 1) as () -> Unit) {
                        Icon(
                            Icons.Default.Remove,
                            contentDescription = "Удалить окно",
                            tint = Color.White
                        )
                    }
                }
                // Clicking writes !fullScreen into visibleState: false from full screen, true from
                // the floating panel. The button's icon content comes from FullscreenIconContent,
                // built from the same flag.
                IconButton(onClick = { visibleState.value = !fullScreen }, content = rememberComposableLambda(-49849128, true, FullscreenIconContent(fullScreen)) as @Composable () -> Unit)
                IconButton(onClick = onClose) {
                    Icon(
                        Icons.Default.Close,
                        contentDescription = "Закрыть",
                        tint = Color.White
                    )
                }
            }
            // Reading loadingState.value here makes the progress bar appear and disappear as the
            // state flips, without affecting the web view below.
            if (loadingState.value) {
                LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth(),
                    color = AppColors.ThemeAccents.getPrimaryState(),
                    trackColor = Color.Transparent,
                )
            }
            // weight(1f) makes the web view fill the height left under the header and progress
            // bar. The clip matches the surface's 24 dp corners in floating mode and is square in
            // full screen.
            AndroidView(
                // The web view factory is rebuilt only when one of its inputs changes.
                factory = remember(
                    app,
                    appId,
                    launchUrl,
                    permissions,
                    onMessage,
                    onClose,
                    visibleState,
                    loadingState,
                    content,
                    onBridgeCall,
                    onEvent,
                    closeRequested,
                    fileChooser
                ) {
                    // The Column receiver is passed as this@Column, and visibleState and
                    // loadingState come after the callbacks, in a different order from this
                    // class's constructor.
                    MiniAppWebViewFactory(
                        app,
                        appId,
                        launchUrl,
                        permissions,
                        onMessage,
                        onClose,
                        content,
                        onBridgeCall,
                        onEvent,
                        visibleState,
                        loadingState,
                        this@Column,
                        closeRequested,
                        fileChooser,
                        webView
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .clip(RoundedCornerShape(if (fullScreen) 0.dp else 24.dp)),
            )
        }
    }
}
