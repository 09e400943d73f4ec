/*
 * Acts as a one-argument function whose behaviour is chosen by kind. Kind 0 draws an animated
 * chart into a DrawScope, and any other kind fills a LazyGridScope with items. The constructor
 * fields are untyped and are cast differently in each branch, so what they hold depends on kind.
 * For the chart, the current values are blended with the previous ones by the animation progress,
 * then scaled to their min and max. After that come the gridlines, the series, a last-value tag
 * and the time labels, in that order.
 */
package pelvivel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import app.camera.usecase.DrawUtils
import app.ui.compose.GridContent
import app.ui.compose.ItemKeyLambda
import app.ui.compose.ListItemInvoker
import app.ui.compose.NullResultLambda
import kotlin.jvm.internal.Ref
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * For kind 0, series is a Chart and animatable supplies progress. theme is a PelviVelTheme, text a
 * TextMeasurer, previous and state hold the last value and candle lists, and callback is a pulse
 * State. For other kinds, series is a list, animatable a GarrotecViewModel, theme a Friend, text
 * and previous strings, and state and callback handlers. A field of the wrong type fails its cast
 * at run time.
 */
class ChartLambda(
    val series: Any?,
    val animatable: Any?,
    val theme: Any?,
    val text: Any?,
    val previous: Any?,
    val state: Any?,
    val callback: Any?,
    val kind: Int
) : Function1<Any?, Any?> {
    /**
     * Both branches return Unit. p1 must be a DrawScope when kind is 0 and a LazyGridScope
     * otherwise.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val `$this$Canvas` = p1 as DrawScope
                series as Chart
                // The plot band runs from y = paddingBottom down to paddingBottom + drawH, which
                // leaves labelSpace below it for time labels. The 46dp right padding holds the
                // last-value tag.
                val paddingBottom = with(`$this$Canvas`) { Dp(10f).toPx() }
                val labelSpace = with(`$this$Canvas`) { Dp((if ((series as Chart).labels.isNotEmpty()) 16f else 8f)).toPx() }
                val paddingLeft = with(`$this$Canvas`) { Dp(8f).toPx() }
                val paddingRight = with(`$this$Canvas`) { Dp(46f).toPx() }
                // For example, at density 1 a 300 by 200 px canvas with labels gives drawW = 300 -
                // 8 - 46 = 246 and drawH = 200 - 10 - 16 = 174.
                val drawW = `$this$Canvas`.size.width - paddingLeft - paddingRight
                val drawH = `$this$Canvas`.size.height - paddingBottom - labelSpace
                val progress = (animatable as Animatable<Float, AnimationVector1D>).value
                // Each point moves from the previous value at the same index toward its new value.
                // A point with no previous entry uses its own value, so it does not move. For
                // example, prev 10, value 20 and progress 0.25 give 12.5.
                val interpolatedValues = series.values.mapIndexed { index, value ->
                    val prev = (previous as MutableState<List<Float>>).value.getOrNull(index) ?: value
                    prev + (value - prev) * progress
                }
                // The same blend is applied to each of the four candle fields separately. Candles
                // past the end of the previous list start at their final shape.
                val interpolatedCandles = series.candles.mapIndexed { index, candle ->
                    val prev = (state as MutableState<List<BarPoint>>).value.getOrNull(index) ?: candle
                    BarPoint(
                        open = prev.open + (candle.open - prev.open) * progress,
                        high = prev.high + (candle.high - prev.high) * progress,
                        low = prev.low + (candle.low - prev.low) * progress,
                        close = prev.close + (candle.close - prev.close) * progress
                    )
                }
                // When candles exist they set both bounds, using lows and highs, and the plain
                // values are ignored.
                val allLows = if (interpolatedCandles.isNotEmpty()) {
                    interpolatedCandles.map { it.low }
                } else {
                    interpolatedValues
                }
                val allHighs = if (interpolatedCandles.isNotEmpty()) {
                    interpolatedCandles.map { it.high }
                } else {
                    interpolatedValues
                }
                // With no candles and no values, nothing is drawn.
                if (allLows.isNotEmpty()) {
                    // Lowest low and highest high set the vertical scale
                    val scaleMin = Ref.FloatRef()
                    scaleMin.element = allLows.minOrNull()!!
                    var scaleMax = allHighs.maxOrNull()!!
                    // Bar charts always include zero so that bars grow from a baseline. For
                    // example, values from 5 to 9 give a scale from 0 to 9.
                    if (series.kind == "bars") {
                        scaleMin.element = minOf(0f, scaleMin.element)
                        scaleMax = maxOf(0f, scaleMax)
                    }
                    // A flat series would give a zero range. The range is widened by 1 on each
                    // side, so all values of 7 give a scale from 6 to 8 and a range of 2.
                    if (scaleMax - scaleMin.element < 1E-6f) {
                        scaleMax += 1f
                        scaleMin.element = scaleMin.element - 1f
                    }
                    val range = scaleMax - scaleMin.element
                    // The dash is 4dp on and 6dp off. It is shared by the gridlines and the
                    // last-value line.
                    val dash = PathEffect.dashPathEffect(floatArrayOf(with(`$this$Canvas`) { Dp(4f).toPx() }, with(`$this$Canvas`) { Dp(6f).toPx() }))
                    for (level in 1..3) {
                        // The three gridlines sit at quarter heights of the plot band. With
                        // paddingBottom 10 and drawH 174, they fall at y = 53.5, 97 and 140.5.
                        val y = paddingBottom + level * drawH / 4.0f
                        `$this$Canvas`.drawLine(
                            color = (theme as PelviVelTheme).muted.copy(alpha = 0.18f),
                            start = Offset(paddingLeft, y),
                            end = Offset(paddingLeft + drawW, y),
                            strokeWidth = with(`$this$Canvas`) { Dp(1f).toPx() },
                            pathEffect = dash
                        )
                    }
                    // Candles take precedence over values for the point count. A single point gets
                    // step = drawW.
                    val count = if (interpolatedCandles.isNotEmpty()) interpolatedCandles.size else interpolatedValues.size
                    val step = if (count > 1) drawW / (count - 1) else drawW
                    val upColor = primaryColor
                    val downColor = alertColor
                    // The pulse value changes only the alpha of the last candle and the halo
                    // around the line tip.
                    val pulse = callback as State<Float>
                    val firstValue: Float
                    val lastValue: Float
                    if (interpolatedCandles.isNotEmpty()) {
                        firstValue = interpolatedCandles.first().open
                        lastValue = interpolatedCandles.last().close
                        // Each body is 62% of its slot and at least 2dp wide. For example, drawW
                        // 246 and 10 candles give 24.6 * 0.62 ≈ 15.25px.
                        val bodyWidth = maxOf(with(`$this$Canvas`) { Dp(2f).toPx() }, (drawW / count) * 0.62f)
                        interpolatedCandles.forEachIndexed { index, candle ->
                            val x = paddingLeft + (if (count > 1) index * drawW / (count - 1) else drawW / 2.0f)
                            // A candle whose close equals its open counts as rising.
                            val color = if (candle.close >= candle.open) upColor else downColor
                            // Candles whose index lies past the previous candle list are new, so
                            // they fade in with progress. Existing candles draw at full opacity.
                            val appear = if (index >= (state as MutableState<List<BarPoint>>).value.size) progress else 1.0f
                            // The last candle's alpha ranges from 0.6 to 1.0 with the pulse, so a
                            // pulse of 0.5 gives 0.8. This is then scaled by appear.
                            val wickAlpha = appear * (if (index == interpolatedCandles.lastIndex) 0.6f + pulse.value * 0.4f else 1.0f)
                            `$this$Canvas`.drawLine(
                                color = color.copy(alpha = wickAlpha),
                                start = Offset(x, valueToY(paddingBottom, drawH, scaleMin, range, candle.high)),
                                end = Offset(x, valueToY(paddingBottom, drawH, scaleMin, range, candle.low)),
                                strokeWidth = with(`$this$Canvas`) { Dp(1.4f).toPx() }
                            )
                            // The body runs between open and close. Its height is at least 1.5dp,
                            // so a candle whose open equals its close still shows a thin body.
                            val top = valueToY(paddingBottom, drawH, scaleMin, range, maxOf(candle.open, candle.close))
                            val bottom = valueToY(paddingBottom, drawH, scaleMin, range, minOf(candle.open, candle.close))
                            `$this$Canvas`.drawRect(
                                color = color.copy(alpha = appear * (if (index == interpolatedCandles.lastIndex) 0.6f + pulse.value * 0.4f else 1.0f)),
                                topLeft = Offset(x - bodyWidth / 2.0f, top),
                                size = Size(bodyWidth, maxOf(with(`$this$Canvas`) { Dp(1.5f).toPx() }, bottom - top))
                            )
                        }
                    } else {
                        firstValue = interpolatedValues.first()
                        lastValue = interpolatedValues.last()
                        // When the chart has no colour of its own, the theme accent is used.
                        val color = (series as Chart).color ?: (theme as PelviVelTheme).accent
                        if (series.kind == "bars") {
                            // Bars use equal slots of drawW / size, with each bar 64% of its slot
                            // and centred in it. For example, 4 values over 200px give slots of
                            // 50, bars 32 wide, and centres at 25, 75, 125 and 175 plus
                            // paddingLeft.
                            val barWidth = (drawW / interpolatedValues.size) * 0.64f
                            interpolatedValues.forEachIndexed { index, value ->
                                val x = paddingLeft + drawW * (index + 0.5f) / interpolatedValues.size
                                // Each bar spans between its value and zero, so a negative value
                                // draws below the baseline. Bars are at least 1px tall.
                                val top = valueToY(paddingBottom, drawH, scaleMin, range, maxOf(value, 0f))
                                val bottom = valueToY(paddingBottom, drawH, scaleMin, range, minOf(value, 0f))
                                `$this$Canvas`.drawRoundRect(
                                    brush = Brush.verticalGradient(listOf(color, color.copy(alpha = 0.35f)), top, bottom),
                                    topLeft = Offset(x - barWidth / 2, top),
                                    size = Size(barWidth, maxOf(1f, bottom - top)),
                                    cornerRadius = DrawUtils.ComposeUtils.cornerRadiusFromDp(3f, `$this$Canvas`)
                                )
                            }
                        } else {
                            // Both control points sit at the midpoint x, at the previous and the
                            // current y. Because of this, each segment moves steadily from one
                            // point's height to the next and never overshoots vertically.
                            val path = Path()
                            interpolatedValues.forEachIndexed { index, value ->
                                val x = paddingLeft + index * step
                                val y = valueToY(paddingBottom, drawH, scaleMin, range, value)
                                if (index == 0) {
                                    path.moveTo(x, y)
                                } else {
                                    val prevX = paddingLeft + (index - 1) * step
                                    val prevY = valueToY(paddingBottom, drawH, scaleMin, range, interpolatedValues[index - 1])
                                    val midX = (prevX + x) / 2.0f
                                    path.cubicTo(midX, prevY, midX, y, x, y)
                                }
                            }
                            // The area copies the line path and closes it down to the bottom of
                            // the plot band and back to the left edge. It is filled before the
                            // stroke is drawn, so the line sits on top of the fill.
                            if (series.kind == "area") {
                                val areaPath = Path()
                                areaPath.addPath(path)
                                areaPath.lineTo(paddingLeft + (interpolatedValues.size - 1) * step, paddingBottom + drawH)
                                areaPath.lineTo(paddingLeft, paddingBottom + drawH)
                                areaPath.close()
                                `$this$Canvas`.drawPath(
                                    areaPath,
                                    brush = Brush.verticalGradient(
                                        listOf(color.copy(alpha = 0.35f), Color.Transparent),
                                        paddingBottom,
                                        paddingBottom + drawH
                                    )
                                )
                            }
                            `$this$Canvas`.drawPath(path, color, style = Stroke(width = with(`$this$Canvas`) { Dp(2.2f).toPx() }))
                            // The tip gets a halo whose radius (9dp * pulse) and alpha (0.25 *
                            // pulse) follow the pulse, plus a solid 3dp dot.
                            val tipX = paddingLeft + (interpolatedValues.size - 1) * step
                            val tipY = valueToY(paddingBottom, drawH, scaleMin, range, interpolatedValues.last())
                            `$this$Canvas`.drawCircle(color.copy(alpha = pulse.value * 0.25f), radius = with(`$this$Canvas`) { Dp(9f).toPx() } * pulse.value, center = Offset(tipX, tipY))
                            `$this$Canvas`.drawCircle(color, radius = with(`$this$Canvas`) { Dp(3f).toPx() }, center = Offset(tipX, tipY))
                        }
                    }
                    // For candles, this compares the last close with the first open. A rise or an
                    // equal value uses the up colour.
                    val tagColor = if (lastValue >= firstValue) upColor else downColor
                    // The tag line is clamped to at least 6dp inside the plot band, so its label
                    // box stays on the canvas.
                    val tagY = valueToY(paddingBottom, drawH, scaleMin, range, lastValue).coerceIn(paddingBottom + with(`$this$Canvas`) { Dp(6f).toPx() }, paddingBottom + drawH - with(`$this$Canvas`) { Dp(6f).toPx() })
                    `$this$Canvas`.drawLine(
                        tagColor.copy(alpha = 0.5f),
                        Offset(paddingLeft, tagY),
                        Offset(paddingLeft + drawW, tagY),
                        strokeWidth = with(`$this$Canvas`) { Dp(1f).toPx() },
                        pathEffect = dash
                    )
                    // The tag box begins 4dp right of the plot and the text 8dp right of it, which
                    // gives 4dp of horizontal padding on each side and 2dp vertically. Both are
                    // centred on tagY.
                    val label = formatChartValue(lastValue)
                    val textStyle = TextStyle(color = Color(0xFF071521), fontSize = 10.sp, fontWeight = FontWeight.Bold)
                    val layout = (text as TextMeasurer).measure(label, textStyle)
                    `$this$Canvas`.drawRoundRect(
                        color = tagColor,
                        topLeft = Offset(paddingLeft + drawW + with(`$this$Canvas`) { Dp(4f).toPx() }, tagY - layout.size.height / 2.0f - with(`$this$Canvas`) { Dp(2f).toPx() }),
                        size = Size(layout.size.width + with(`$this$Canvas`) { Dp(8f).toPx() }, layout.size.height + with(`$this$Canvas`) { Dp(4f).toPx() }),
                        cornerRadius = DrawUtils.ComposeUtils.cornerRadiusFromDp(4f, `$this$Canvas`)
                    )
                    `$this$Canvas`.drawText(layout, topLeft = Offset(paddingLeft + drawW + with(`$this$Canvas`) { Dp(8f).toPx() }, tagY - layout.size.height / 2.0f))
                    if (series.labels.isNotEmpty()) {
                        // Roughly every sixth label is drawn. For example, 20 labels give a stride
                        // of 3, which draws indices 0, 3 and so on up to 18, seven labels in all.
                        // Positions spread over drawW by label count, not by point count. A single
                        // label sits at the left edge, because maxOf(1, ...) avoids a division by
                        // zero.
                        val stride = maxOf(1, series.labels.size / 6)
                        series.labels.forEachIndexed { index, candle ->
                            if (index % stride == 0) {
                                val x = paddingLeft + index * drawW / maxOf(1, series.labels.size - 1)
                                val timeLayout = text.measure(candle, TextStyle(color = (theme as PelviVelTheme).muted, fontSize = 9.sp))
                                // Each label is centred on its x and placed 2dp above the bottom
                                // edge of the canvas.
                                `$this$Canvas`.drawText(
                                    timeLayout,
                                    topLeft = Offset(x - timeLayout.size.width / 2.0f, `$this$Canvas`.size.height - timeLayout.size.height - with(`$this$Canvas`) { Dp(2f).toPx() })
                                )
                            }
                        }
                    }
                }
                Unit
            }
            else -> {
                // One grid item is created per element of series. Keys and content types come from
                // ListItemInvoker over the same list. Each cell is a GridContent built from the
                // view model, the Friend, the two strings and the two handlers.
                val `$this$LazyVerticalGrid` = p1 as LazyGridScope
                `$this$LazyVerticalGrid`.items(
                    count = (series as List<Any?>).size,
                    key = ListItemInvoker(19, ItemKeyLambda(1), series) as (Int) -> Any,
                    contentType = ListItemInvoker(20, NullResultLambda.nullInstance14, series) as (Int) -> Any?,
                    itemContent = composableLambdaInstance(
                        699646206,
                        true,
                        GridContent(
                            series,
                            animatable as GarrotecViewModel,
                            theme as Friend,
                            text as String,
                            previous as String,
                            state as Function1<Any?, Unit>,
                            callback as Function2<Friend, String, Unit>
                        )
                    ) as @Composable LazyGridItemScope.(Int) -> Unit
                )
                Unit
            }
        }
    }
}
