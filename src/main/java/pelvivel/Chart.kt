package pelvivel

import androidx.compose.ui.graphics.Color

/**
 * A chart node: kind "line", "area" or "bars" plots [values]; when [candles] is not empty they set
 * the scale and are drawn as candles. [labels] are spread along the x axis; [height] is in dp.
 */
data class Chart(
    val kind: String,
    val values: List<Float>,
    val candles: List<BarPoint>,
    val labels: List<String>,
    val color: Color?,
    val height: Float,
) : BaseNode()

/** One candle of a [Chart]. */
data class BarPoint(val open: Float, val high: Float, val low: Float, val close: Float)
