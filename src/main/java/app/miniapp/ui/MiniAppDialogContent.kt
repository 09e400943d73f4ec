/*
 * Lays out the mini-app dialog: a full-size box, inset from the safe drawing area, holds a surface
 * anchored at bottom centre, and the header-and-web-view composable is drawn inside that surface.
 * The fullScreen flag picks between two looks. One is edge-to-edge, borderless and
 * square-cornered. The other is a floating panel sized by the two fraction states, with 10 dp
 * outer padding, 24 dp corners and a translucent primary-colour border. Every other constructor
 * value passes straight through to MiniAppHeaderContent, so this class keeps no state of its own.
 */
package app.miniapp.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.util.FullScreenDialogWindow
import app.util.MiniAppSystemBars
import org.json.JSONObject

/**
 * The fraction states are read inside invoke, so the composition subscribes to them, and a change
 * to their values resizes the floating panel on recomposition.
 */
internal class MiniAppDialogContent(
    private val fullScreen: Boolean,
    private val widthFraction: State<Float>,
    private val heightFraction: State<Float>,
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
        FullScreenDialogWindow()

        MiniAppSystemBars(fullScreen = fullScreen)
        // BottomCenter pins a floating panel to the bottom edge. For example, with heightFraction
        // 0.6 the surface fills the lower 60% of the padded area and leaves the top empty.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.safeDrawing)
                .padding(if (fullScreen) 0.dp else 10.dp),
            contentAlignment = Alignment.BottomCenter,
        ) {
            // In full-screen mode both fractions are replaced by 1f and the border is null, so the
            // fraction states only affect the floating panel.
            Surface(
                modifier = Modifier
                    .fillMaxWidth(if (fullScreen) 1f else widthFraction.value)
                    .fillMaxHeight(if (fullScreen) 1f else heightFraction.value),
                shape = RoundedCornerShape(if (fullScreen) 0.dp else 24.dp),
                color = AppColors.ThemeAccents.accentIndigo,
                tonalElevation = 0.dp,
                shadowElevation = 0.dp,
                border = if (fullScreen) null else BorderStroke(
                    1.dp,
                    AppColors.ThemeAccents.getPrimaryState().copy(alpha = 0.32f)
                ),
                content = {
                    MiniAppHeaderContent(
                        fullScreen,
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
                        webView
                    )()
                }
            )
        }
    }
}
