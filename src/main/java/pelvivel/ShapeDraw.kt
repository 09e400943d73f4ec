package pelvivel

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import pelvivel.PelviVelCalc as Calc

/**
 * Draws this canvas shape (once, or once per item of its list expression, at most 200) into
 * [scope]; coordinates are in canvas units times [scale]. The same drawing as the canvas draw
 * lambda (kind 0 of [ActionCallback4]), one shape at a time.
 */
fun Shape.draw(scope: DrawScope, scale: Float, variables: Map<String, Any?>, theme: PelviVelTheme, frame: Float, measurer: TextMeasurer) {
    val shape = this
    val items = if (shape.list.isBlank()) listOf<Any?>(null) else (ExpressionEngine.evaluate(shape.list, variables, strict = false) as? List<*>).orEmpty().take(200)
    items.forEachIndexed { index, item ->
        val localVariables = when (item) {
            null -> variables + mapOf("frame" to frame.toDouble())
            else -> variables + mapOf("frame" to frame.toDouble(), shape.alias to ExpressionEngine.normalizeNumber(item), "index" to index.toDouble())
        }
        if (shape.showIf.isNotBlank() && !ExpressionEngine.isConditionTrue(shape.showIf, localVariables)) return@forEachIndexed
        val fields = shape.fields
        val colorText = when (val value = fields["color"]) { is Calc -> ExpressionEngine.format2(ExpressionEngine.evaluate(value.expr, localVariables, strict = false)); is String -> value; else -> "" }
        val baseColor = if (colorText.isBlank()) theme.accent else UiParser.parseHexColor(theme.accent, colorText)
        val alphaFactor = when (val value = fields["alpha"]) {
            null -> 1f
            else -> ExpressionEngine.toNumber(if (value is Calc) ExpressionEngine.evaluate(value.expr, localVariables, strict = false) else value).takeIf { it.isFinite() }?.toFloat() ?: 1f
        }
        val color = baseColor.copy(alpha = alphaFactor.coerceIn(0f, 1f) * baseColor.alpha)
        val stroke = fields["stroke"] == true
        val width = evaluateFloat(shape, localVariables, scale, "width", scale).coerceAtLeast(0.5f)
        when (shape.kind) {
            "circle" -> {
                val radius = evaluateFloat(shape, localVariables, scale, "r", 1f)
                if (radius <= 0f) return@forEachIndexed
                val center = Offset(evaluateFloat(shape, localVariables, scale, "x", 0f), evaluateFloat(shape, localVariables, scale, "y", 0f))
                if (stroke) scope.drawCircle(color, radius, center, style = Stroke(width)) else scope.drawCircle(color, radius, center)
            }
            "rect" -> {
                val size = Size(evaluateFloat(shape, localVariables, scale, "w", 0f), evaluateFloat(shape, localVariables, scale, "h", 0f))
                if (size.width <= 0f || size.height <= 0f) return@forEachIndexed
                val r = evaluateFloat(shape, localVariables, scale, "radius", 0f)
                val leftTop = Offset(evaluateFloat(shape, localVariables, scale, "x", 0f), evaluateFloat(shape, localVariables, scale, "y", 0f))
                if (stroke) scope.drawRoundRect(color, leftTop, size, CornerRadius(r, r), style = Stroke(width)) else scope.drawRoundRect(color, leftTop, size, CornerRadius(r, r))
            }
            "line" -> scope.drawLine(color, Offset(evaluateFloat(shape, localVariables, scale, "x1", 0f), evaluateFloat(shape, localVariables, scale, "y1", 0f)), Offset(evaluateFloat(shape, localVariables, scale, "x2", 0f), evaluateFloat(shape, localVariables, scale, "y2", 0f)), width, StrokeCap.Round)
            "text" -> {
                val text = when (val value = fields["text"]) { is Calc -> ExpressionEngine.format2(ExpressionEngine.evaluate(value.expr, localVariables, strict = false)); is String -> ExpressionEngine.renderTemplate(value, localVariables); else -> ExpressionEngine.format2(value) }
                if (text.isBlank()) return@forEachIndexed
                val textSize = evaluateFloat(shape, localVariables, scale, "size", scale * 4f)
                val layout = measurer.measure(text.take(120), TextStyle(color = color, fontSize = (textSize / scope.density).sp, fontWeight = FontWeight.Bold))
                val x = evaluateFloat(shape, localVariables, scale, "x", 0f)
                val y = evaluateFloat(shape, localVariables, scale, "y", 0f)
                val topLeft = when (fields["align"]) { "start" -> Offset(x, y - layout.size.height / 2f); "end" -> Offset(x - layout.size.width, y - layout.size.height / 2f); else -> Offset(x - layout.size.width / 2f, y - layout.size.height / 2f) }
                scope.drawText(layout, color = color, topLeft = topLeft)
            }
        }
    }
}
