/*
 * Acts as one function object whose effect is picked by a fixed variant index and which reads a
 * single Compose State on every call. Most variants cast the argument to a GraphicsLayerScope and
 * map the state value to scale, alpha, rotation or translation. The others draw into a DrawScope,
 * declare lazy-list items, look up a map entry or run a stored callback. The argument a caller
 * passes must match the variant's type, or the cast throws.
 */
package ui.chat

import app.call.ui.ListItemRenderer
import app.camera.usecase.DrawUtils
import app.link.UiState
import app.theme.AppColors
import app.ui.compose.accentColor
import app.ui.compose.accentEndColor
import app.compose.ModifierHelper
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.sin

/**
 * Shared block whose behaviour is picked by [variantIndex]: graphics-layer, canvas,
 * list and click blocks, each driven by the value of [stateValue].
 */
class AnimatedStyleLambda(private val variantIndex: Int, private val stateValue: androidx.compose.runtime.State<*>) : (Any?) -> Any? {
    /**
     * Indices above 25 fall into else, which draws the same progress ring as 25. Numeric branches
     * accept any Number held by the state and throw ClassCastException for anything else.
     */
    override fun invoke(p1: Any?): Any? = when (variantIndex) {
        0 -> { val t = p1 as GraphicsLayerScope; t.scaleX = (stateValue.value as Number).toFloat(); t.scaleY = (stateValue.value as Number).toFloat(); }
        1 -> { val t = p1 as GraphicsLayerScope; t.scaleX = (stateValue.value as Number).toFloat(); t.scaleY = (stateValue.value as Number).toFloat(); t.alpha = 0.35f; }
        2 -> { val t = p1 as GraphicsLayerScope; t.scaleX = (stateValue.value as Number).toFloat(); t.scaleY = (stateValue.value as Number).toFloat(); }
        // Declares one lazy item per entry of the UiState list read at this moment, with a null
        // key and null content type for every index. Each item is composed by ListItemRenderer
        // over that list.
        3 -> { val scope = p1 as LazyListScope; val list = (stateValue.value as UiState).items; scope.items(list.size, null, { _: Int -> null }, composableLambdaInstance(-632812321, true, ListItemRenderer(list, 1)) as @Composable LazyItemScope.(Int) -> Unit) }
        // Two concentric glows whose opacity follows the state: at value 1 the outer circle has
        // alpha 0.12 and the inner 0.16, and at 0 both vanish.
        4 -> { val d = p1 as DrawScope; d.drawCircle(color = AppColors.ThemeAccents.primaryState.copy(alpha = (stateValue.value as Number).toFloat() * 0.12f), radius = ModifierHelper.scale(d, 0.48f)); d.drawCircle(color = AppColors.ThemeAccents.surfaceBlue.copy(alpha = 0.16f * (stateValue.value as Number).toFloat()), radius = ModifierHelper.scale(d, 0.39f)) }
        5 -> { val t = p1 as GraphicsLayerScope; t.scaleX = (stateValue.value as Number).toFloat(); t.scaleY = (stateValue.value as Number).toFloat(); }
        6 -> { val t = p1 as GraphicsLayerScope; t.alpha = (stateValue.value as Number).toFloat() }
        7 -> { val t = p1 as GraphicsLayerScope; t.scaleX = (stateValue.value as Number).toFloat(); t.scaleY = (stateValue.value as Number).toFloat(); }
        // The state is in dp, and multiplying by density turns it into pixels, so 10 at density 2
        // moves the layer down 20 px.
        8 -> { val t = p1 as GraphicsLayerScope; t.translationY = (stateValue.value as Number).toFloat() * t.density }
        9 -> { val t = p1 as GraphicsLayerScope; t.scaleX = (stateValue.value as Number).toFloat(); t.scaleY = (stateValue.value as Number).toFloat(); }
        // Builds a four-pointed star: quadratic curves join the top, right, bottom and left points
        // at radius r (half the smaller side), each bent toward the centre. A radial glow of
        // radius 1.3r with alpha 0.45 times the state sits behind it.
        10 -> { val drawScope = p1 as DrawScope; val c = drawScope.center; val r = drawScope.size.minDimension / 2; val h = r; val w = r; val path = Path().apply { moveTo(c.x, c.y - h); quadraticTo(c.x, c.y, c.x + w, c.y); quadraticTo(c.x, c.y, c.x, c.y + h); quadraticTo(c.x, c.y, c.x - w, c.y); quadraticTo(c.x, c.y, c.x, c.y - h); close() }; drawScope.drawCircle(brush = Brush.radialGradient(listOf(AppColors.ThemeAccents.primaryState.copy(alpha = (stateValue.value as Number).toFloat() * 0.45f), Color.Transparent)), radius = r * 1.3f); drawScope.drawPath(path, color = Color(0xFF7FE9FF).copy(alpha = (stateValue.value as Number).toFloat())) }
        // This is the only branch whose result is not Unit: the state is a map from key to list,
        // and a missing key gives an empty list.
        11 -> { val key = p1 as String; (stateValue.value as Map<String, List<Any>>)[key] ?: emptyList<Any>() }
        12 -> { var t = p1 as GraphicsLayerScope; t.scaleX = (stateValue.value as Number).toFloat(); t.scaleY = (stateValue.value as Number).toFloat(); }
        13 -> { val t = p1 as GraphicsLayerScope; t.rotationZ = (stateValue.value as Number).toFloat() }
        14 -> { val t = p1 as GraphicsLayerScope; t.scaleX = (stateValue.value as Number).toFloat(); t.scaleY = (stateValue.value as Number).toFloat(); }
        15 -> { val t = p1 as GraphicsLayerScope; t.rotationZ = (stateValue.value as Number).toFloat() }
        16 -> { val t = p1 as GraphicsLayerScope; t.alpha = (stateValue.value as Number).toFloat() }
        17 -> { val graphicsLayer = p1 as GraphicsLayerScope; val entry = (stateValue.value as Number).toFloat(); graphicsLayer.rotationY = entry; graphicsLayer.cameraDistance = 14f * graphicsLayer.density }
        // Alpha is clamped to 0..1 while scale runs from 0.94 to 1. Value 0.5 gives alpha 0.5 and
        // scale 0.97, and value 2 gives alpha 1 and scale 1. Only the upper end of scale is
        // capped.
        18 -> { val t = p1 as GraphicsLayerScope; t.alpha = ((stateValue.value as Number).toFloat()).coerceIn(0f, 1f); t.scaleX = 0.94f + ((stateValue.value as Number).toFloat()).coerceAtMost(1f) * 0.06f; t.scaleY = t.scaleX }
        // The gradient centre circles the rect once per unit of state: value 0 puts it at (width,
        // height/2) and 0.25 at (width/2, height). Insetting by half the stroke and shrinking by
        // the full stroke keeps the border inside the bounds.
        19 -> { val c = p1 as DrawScope; val k = with(c) { 2.5.dp.toPx() }; val list = listOf(AppColors.ThemeAccents.primaryState, AppColors.ThemeAccents.surfaceBlue, AppColors.ThemeAccents.accentOrange, AppColors.ThemeAccents.primaryState); val shift = Offset(x = c.size.width * (0.5f + 0.5f * cos((stateValue.value as Number).toFloat() * 2f * Math.PI).toFloat()), y = c.size.height * (0.5f + 0.5f * sin((stateValue.value as Number).toFloat() * 2f * Math.PI).toFloat())); val brush = Brush.sweepGradient(list, center = shift); val inset = k / 2; val corner = DrawUtils.ComposeUtils.cornerRadiusFromDp(18, c); val strokeW = k; c.drawRoundRect(brush = brush, topLeft = Offset(inset, inset), size = Size(c.size.width - k, c.size.height - k), cornerRadius = corner, style = Stroke(strokeW)) }
        20 -> { val t = p1 as GraphicsLayerScope; t.scaleX = (stateValue.value as Number).toFloat(); t.scaleY = (stateValue.value as Number).toFloat(); t.alpha = ((stateValue.value as Number).toFloat()).coerceIn(0f, 1f); }
        21 -> { val t = p1 as GraphicsLayerScope; t.alpha = (stateValue.value as Number).toFloat() }
        // Scan line at a fraction of the height: value 0.5 on a 400 px canvas puts it at y 200,
        // with a 28 px glow band from 186 to 214.
        22 -> { val drawScope = p1 as DrawScope; val h = drawScope.size; val h2 = Offset(x = 0f, y = (stateValue.value as Number).toFloat() * h.height); val grad = Brush.verticalGradient(listOf(Color.Transparent, AppColors.ThemeAccents.primaryState.copy(alpha = 0.55f), Color.Transparent), startY = h2.y - 14f, endY = h2.y + 14f); drawScope.drawRect(brush = grad, topLeft = Offset(x = 0f, y = h2.y - 14f), size = Size(drawScope.size.width, 28f)); drawScope.drawLine(color = AppColors.ThemeAccents.primaryState, start = h2, end = Offset(x = drawScope.size.width, y = h2.y), strokeWidth = with(drawScope) { 1.5.dp.toPx() }) }
        23 -> { val t = p1 as GraphicsLayerScope; t.scaleX = (stateValue.value as Number).toFloat(); t.scaleY = (stateValue.value as Number).toFloat(); }
        24 -> { val offset = p1 as Offset; (stateValue.value as Function0<Unit>)() }
        // Arc starts at the top and sweeps clockwise by the clamped fraction, so 0.5 gives 180
        // degrees, and any value up to 0.02 still shows a 7.2 degree stub.
        25 -> { val h = p1 as DrawScope; val strokeW = with(h) { 4.dp.toPx() }; val sweep = (stateValue.value as Number).toFloat().coerceIn(0.02f, 1f); h.drawCircle(color = Color.White.copy(alpha = 0.18f), style = Stroke(strokeW)); val angle = -90f; val sweepColor = Brush.sweepGradient(listOf(accentColor, accentEndColor, accentColor)); h.drawArc(brush = sweepColor, startAngle = angle, sweepAngle = sweep * 360f, useCenter = false, style = Stroke(strokeW, cap = StrokeCap.Round)) }
        else -> { val h = p1 as DrawScope; val strokeW = with(h) { 4.dp.toPx() }; val sweep = (stateValue.value as Number).toFloat().coerceIn(0.02f, 1f); h.drawCircle(color = Color.White.copy(alpha = 0.18f), style = Stroke(strokeW)); val angle = -90f; val sweepColor = Brush.sweepGradient(listOf(accentColor, accentEndColor, accentColor)); h.drawArc(brush = sweepColor, startAngle = angle, sweepAngle = sweep * 360f, useCenter = false, style = Stroke(strokeW, cap = StrokeCap.Round)) }
    }
}
