/*
 * Draws a rounded, outlined banner row made of a pointer icon, a spacer and the string held in the
 * passed state. The `highlighted` flag switches the icon, the background brush and the text colour
 * together. The icon's graphics layer is driven by an endlessly reversing float from an infinite
 * transition. Reading `text.value` during composition means that changing the state recomposes the
 * banner.
 */
package ui.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents

// Banner body: a swaying pointer icon followed by the banner text.
@Composable
fun AnimatedVisibilityScope.JumpBannerContent(
    text: MutableState<String>,
    highlighted: Boolean,
) {
    // The transition never stops while this is composed. The float runs from -14 to 14 in 260 ms
    // and then back, so one full sway takes 520 ms.
    val pointInfinite = rememberInfiniteTransition("pointFinger")
    val pointOffset = pointInfinite.animateFloat(
        initialValue = -14f,
        targetValue = 14f,
        animationSpec = infiniteRepeatable(tween(260), RepeatMode.Reverse),
        "pointFingerValue"
    )
    // Clip and border share one shape, so the outline follows the clipped corners.
    val shape = RoundedCornerShape(24.dp)
    // When not highlighted, both gradient stops are the same colour, which gives a flat fill while
    // `background` still receives a `Brush`.
    val titleBrush =
        if (highlighted) Brush.linearGradient(listOf(ThemeAccents.primaryState, bannerColor))
        else Brush.linearGradient(listOf(ThemeAccents.primaryState, ThemeAccents.primaryState))
    // Modifier order matters here. The 24 dp padding sits outside the clip, fill and border and
    // spaces the banner from its surroundings. The 18/11 dp padding comes after them, so it insets
    // the content inside the painted area.
    Row(
        modifier = Modifier
            .padding(horizontal = 24.dp)
            .clip(shape)
            .background(titleBrush)
            .border(1.dp, Color.White.copy(alpha = 0.45f), shape)
            .padding(horizontal = 18.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon choice follows the same flag as the gradient and the text colour.
        val pointerIcon = if (highlighted) "\uD83D\uDC49" else "\u21AA"
        // This is keyed on the animated `State` object rather than its current value, so
        // frame-by-frame changes of the float do not rebuild `fingerLayer`. It is rebuilt only
        // when `highlighted` changes.
        val fingerLayer = remember(highlighted, pointOffset) {
            GestureVisualEffects(highlighted, pointOffset, 0)
        }
        // The `graphicsLayer` block hands its layer scope to `fingerLayer`, which is called as a
        // function.
        Text(
            text = pointerIcon,
            modifier = Modifier.graphicsLayer { fingerLayer(this) },
            fontSize = 18.sp,
        )
        Spacer(modifier = Modifier.width(8.dp))
        // The text is white on the highlighted gradient and black on the flat fill.
        Text(
            text = text.value,
            color = if (highlighted) Color.White else Color.Black,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
