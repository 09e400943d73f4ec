/*
 * Draws the outer card for a spec: a rounded column with a vertical gradient from the theme
 * surface to the background, a faint accent border, 14 dp padding and 10 dp gaps between children.
 * Inside the card it provides the StateStore and a sound-playing function through composition
 * locals. It then renders PelviVelViewBody with the model, theme and content callback. An instance
 * is built once with these four values and invoked from composition.
 */
package pelvivel

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import app.ui.compose.playUiSound
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp

class PelviVelViewContent(
    private val theme: PelviVelTheme,
    private val values: StateStore,
    private val model: PelviVelSpec,
    private val content: (Any?) -> Unit
) {
    @Composable
    operator fun invoke() {
        // Rounded gradient container with a faint accent border.
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(theme.radius.dp))
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            theme.surface,
                            theme.background
                        )
                    )
                )
                .border(
                    width = 1.dp,
                    color = theme.accent.copy(alpha = 0.18f),
                    shape = RoundedCornerShape(theme.radius.dp)
                )
                .padding(all = 14.dp),
            verticalArrangement = Arrangement.spacedBy(space = 10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Read during composition because LocalContext is a composition local; the play lambda
            // below captures it.
            val ctx = LocalContext.current
            // The spec's sounds (PelviVelSoundView) play through playUiSound: a built-in effect, a cached
            // file, or one fetched from the server first.
            val play: (String, Float) -> Unit = { name, volume -> playUiSound(ctx, name, volume) }
            // Any descendant that reads LocalCellAlign gets the (String, Float) play function, and
            // any that reads localPelviVelState gets this StateStore.
            CompositionLocalProvider(PelviVelLocals.localPelviVelState provides values, LocalCellAlign provides play) {
                PelviVelViewBody(model, theme, content)
            }
        }
    }
}
