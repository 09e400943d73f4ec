/*
 * Renders a round send button whose look and behaviour hinge on the shared loaded flag. While
 * loaded is false, it shows an info-to-accent gradient with a send glyph. A tap hands the
 * selection, callbacks, scope, context and state flags to reportOf. While loaded is true, the
 * button turns amber, shows a spinner and ignores taps. This composable never reads the show flag
 * and only forwards it to reportOf.
 */
package app.ui.compose

import android.content.Context

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import app.ui.arrowhint.SendGlyph
import app.ui.compose.GarrotecFileItem as MediaReport
import kotlinx.coroutines.CoroutineScope
import app.ui.compose.AppTheme.Palette

@Composable
fun AnimatedVisibilityScope.PickerButtonContent(
    scope: CoroutineScope,
    context: Context,
    onPick: (List<MediaReport>) -> Unit,
    onCancel: () -> Unit,
    onClose: () -> Unit,
    selected: List<MediaReport>,
    loaded: MutableState<Boolean>,
    show: MutableState<Boolean>
) {
    Box(
        Modifier
            .size(42.dp)
            .clip(CircleShape)
            .background(
                if (loaded.value) {
                    // Both stops are the same amber, so the gradient renders as a flat fill.
                    Brush.radialGradient(
                        listOf(
                            Palette.accentAmber,
                            Palette.accentAmber
                        )
                    )
                } else {
                    Brush.radialGradient(
                        listOf(
                            Palette.info,
                            Palette.accent
                        )
                    )
                }
            )
            .clickable(
                enabled = !loaded.value,
                onClick = {
                    reportOf(selected, show, scope, loaded, onPick, onCancel, context, onClose)
                }
            ),
        contentAlignment = Alignment.Center
    ) {
        if (loaded.value) {
            // The 22dp spinner with a 2dp stroke fits inside the 42dp circle in place of the 20dp
            // glyph.
            CircularProgressIndicator(
                modifier = Modifier.size(22.dp),
                color = Palette.primary,
                strokeWidth = 2.dp
            )
        } else {
            SendGlyph(size = 20.dp, tint = Color.White)
        }
    }
}
