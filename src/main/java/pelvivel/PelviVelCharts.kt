/*
 * Draws Chart nodes on a Canvas and Ticker nodes as a horizontal LazyRow, plus helpers for y
 * mapping and number formatting. The chart view keeps its values and candles in remembered state.
 * On each data change it hides the reveal progress, swaps in the new data, then animates the
 * progress back up. The drawing lambda receives that progress, the data, a text measurer and a
 * pulsing alpha. Both views are wrapped in currentComposer.restartable with a ComposableDispatcher
 * built from the same node and theme.
 */
@file:JvmName("PelviVelCharts")
package pelvivel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref
import java.util.Locale
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable

const val chartIndex = 0

val primaryColor = Color(0xFF34D399)

val alertColor = Color(0xFFFF4D6D)

@Composable
@JvmName("chartView")
fun PelviVelChartView(node: Chart, theme: PelviVelTheme) = currentComposer.restartable(1375925218, ComposableDispatcher(node, theme, 0, 0) as (Composer, Int) -> Unit) {
    // Passed to the drawing lambda so text can be measured inside the Canvas scope, where
    // composables cannot be called.
    val measurer = rememberTextMeasurer()
    // Seeded from the node only once, because remember has no key; later data arrives only through
    // the LaunchedEffect below.
    val values = remember { mutableStateOf(node.values) }
    val candles = remember { mutableStateOf(node.candles) }
    val reveal = remember { Animatable(1f) }
    // Keyed on both lists, so any change cancels a running reveal and restarts it. The progress is
    // snapped to 0 before the data is swapped, so new data is never drawn at the old progress.
    LaunchedEffect(node.values, node.candles) {
        reveal.snapTo(0f)
        values.value = node.values
        candles.value = node.candles
        reveal.animateTo(1f)
    }
    // Pulsing alpha handed to the chart drawing.
    val pulse = rememberInfiniteTransition(label = "now").animateFloat(
        initialValue = 0.35f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(animation = tween(durationMillis = 900), repeatMode = RepeatMode.Reverse),
        label = "now"
    )
    // The chart's height comes from node.height in dp. Its corners use 60% of the theme radius,
    // and its background is the theme background at 55% alpha.
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(node.height.dp)
            .clip(RoundedCornerShape(theme.radius.dp * 0.6f))
            .background(color = theme.background.copy(alpha = 0.55f))
    ) {
        ChartLambda(node, reveal, theme, measurer, values, candles, pulse, 0).invoke(this)
    }
}

/** Maps a value to its y position, where `min` holds the lowest plotted value. */
fun valueToY(top: Float, height: Float, min: Ref.FloatRef, range: Float, value: Float): Float =
    (1f - (value - min.element) / range) * height + top

@Composable
@JvmName("tickerView")
fun PelviVelTickerView(node: Ticker, theme: PelviVelTheme) = currentComposer.restartable(1375925219, ComposableDispatcher(node, theme, 0, 1) as (Composer, Int) -> Unit) {
    // Ticker items are laid out with 8 dp gaps between them.
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        tickerItems(node, theme)
    }
}

/**
 * Picks precision by magnitude, using abs so negatives match positives. For example, 1234567.8
 * becomes "1 234 568", 123.456 becomes "123,5" and 3.14159 becomes "3,14". Only the thousands
 * branch pins Locale.ROOT; the other two format in the default locale before '.' is replaced with
 * ','.
 */
fun formatChartValue(value: Float): String {
    val abs = Math.abs(value)
    return (if (abs >= 1000f) {
        "%,.0f".format(Locale.ROOT, value).replace(',', ' ')
    } else if (abs >= 100f) {
        "%.1f".format(value)
    } else {
        "%.2f".format(value)
    }).replace('.', ',')
}
