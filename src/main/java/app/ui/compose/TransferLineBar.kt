/*
 * Draws the fill of a transfer track, sized from the BoxWithConstraints maxWidth. A transfer with
 * known progress gets a bar whose width follows widthState, with a moving white highlight until it
 * is finished. Any other transfer gets a fixed segment that slides along the track. Both animated
 * values are read from caller-owned State.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import app.io.DocTransfer
import app.io.TransferStatus
import app.ui.compose.Layouts.ComposeHelpers

@Composable
operator fun BoxWithConstraintsScope.invoke(
    transfer: DocTransfer,
    barColor: Color,
    finished: Boolean,
    widthState: State<Float>,
    shimmerState: State<Float>,
) {
    val maxW = maxWidth
    // A null progress, or the DELIVER phase, falls through to the sliding segment.
    val isDeliver = transfer.progressOrNull() != null && transfer.phase != TransferStatus.DELIVER

    // In the else branch the start padding is at most 0.7 of the width, so the 0.3-wide segment
    // never passes the right edge. Once finished, it rests at 0.35 to 0.65, centred.
    if (isDeliver) {
        // The width is clamped to 2–100% of maxWidth: 0.5 of a 200 dp track gives 100 dp, and 0
        // still shows 4 dp. With shimmer at 0.5 the highlight stops are 0.35, 0.5 and 0.65. At
        // 0.05 they clamp to 0, 0.05 and 0.2, which keeps the stops in order.
        Box(
            ComposeHelpers.decorate(
                Modifier
                    .fillMaxHeight()
                    .width(maxW * widthState.value.coerceIn(0.02f, 1f)),
                3
            )
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            barColor.copy(alpha = 0.75f),
                            lerp(barColor, Color.White, 0.35f)
                        )
                    )
                )
                .then(
                    if (!finished) {
                        // Bright band centred on the shimmer position, fading out 0.15 to each side
                        Modifier.background(
                            Brush.horizontalGradient(
                                colorStops = arrayOf(
                                    0f to Color.White.copy(alpha = 0f),
                                    (shimmerState.value - 0.15f).coerceIn(0f, 1f) to Color.White.copy(alpha = 0f),
                                    shimmerState.value.coerceIn(0f, 1f) to Color.White.copy(alpha = 0.55f),
                                    (shimmerState.value + 0.15f).coerceIn(0f, 1f) to Color.White.copy(alpha = 0f),
                                    1f to Color.White.copy(alpha = 0f),
                                )
                            )
                        )
                    } else Modifier
                )
        )
    } else {
        // Fixed-width segment offset along the track by the shimmer position
        Box(
            ComposeHelpers.decorate(
                Modifier
                    .fillMaxHeight()
                    .padding(
                        start = maxW * if (!finished) shimmerState.value.coerceIn(0f, 0.7f) else 0.35f
                    )
                    .width(maxW * 0.3f),
                3
            )
                .background(barColor)
        )
    }
}
