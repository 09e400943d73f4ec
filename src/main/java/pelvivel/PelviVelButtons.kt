/*
 * Draws the buttons of a PelviVel page in Compose. drawButton resolves the node's enabled_if
 * condition and label template against the page environment, picks fill, border and text colour
 * from the style, and scales, shakes and fades the box through a graphics layer driven by five
 * remembered Animatables. A click launches BotStyleAnimation on those same animatables and passes
 * the node's action to onAction. drawButtonRows splits a grid's buttons into rows of the column
 * count and draws each one through drawButton with equal weight.
 */
package pelvivel

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import pelvivel.PelviVelLocals.pelviVelEnv

/**
 * Buttons of a PelviVel page: one button with its style and press animation, and a grid of them.
 */
object PelviVelButtons {

    // Mixes two colors; t = 0 gives a, t = 1 gives b.
    fun lerpColor(a: Color, b: Color, t: Float): Color = lerp(a, b, t.coerceIn(0f, 1f))

    /**
     * One button: the label may hold {expressions}, enabled_if greys it out while false, a click
     * plays the button's animation and hands its action to onAction.
     */
    @Composable
    @JvmStatic
    fun drawButton(node: Button, theme: PelviVelTheme, onAction: (PelviVelAction) -> Any?, modifier: Modifier) = currentComposer.restartable(-1160941538, ComposeSlotLambda(node, theme, onAction, modifier, 0, 0) as (Composer, Int) -> Unit) {
        // Both the enabled check and the label template are resolved against this one environment.
        val env = pelviVelEnv()
        // A blank enabled_if leaves the button always enabled; otherwise the expression must come
        // out true.
        val enabled = node.enabledIf.isBlank() || ExpressionEngine.isConditionTrue(node.enabledIf, env)
        val label = ExpressionEngine.renderTemplate(node.label, env)
        val color = node.color ?: theme.accent
        val scope = rememberCoroutineScope()
        // These five are remembered, so their values survive recomposition. Scale and jelly rest
        // at 1 (no scaling), while shake, pulse and glow rest at 0.
        val scale = remember { Animatable(1f) }
        val shake = remember { Animatable(0f) }
        val pulse = remember { Animatable(0f) }
        val glow = remember { Animatable(0f) }
        val jelly = remember { Animatable(1f) }
        // The corners use 70% of the theme radius, so a theme radius of 20 gives 14 dp.
        val shape = RoundedCornerShape((theme.radius * 0.7f).dp)
        // The gradient runs from the button colour to a 25% mix toward the theme ink. Any style
        // not listed gets a solid fill.
        val base = when (node.style) {
            "gradient" -> Modifier.background(Brush.horizontalGradient(listOf(color, lerpColor(color, theme.ink, 0.25f))), shape)
            "outline" -> Modifier.border(BorderStroke(1.dp, color), shape)
            "ghost", "text" -> Modifier
            else -> Modifier.background(color, shape)
        }
        // Filled styles get white text; the outline, ghost and text styles have no fill, so their
        // text takes the button colour.
        val textColor = when (node.style) {
            "outline", "ghost", "text" -> color
            else -> Color.White
        }
        Box(
            modifier
                .graphicsLayer {
                    // The factors multiply: scale 1, jelly 1 and pulse 0.5 give 1 × 1 × 1.03 =
                    // 1.03.
                    val s = scale.value * jelly.value * (1f + 0.06f * pulse.value)
                    scaleX = s
                    scaleY = s
                    translationX = shake.value
                    // A disabled button is drawn at 45% opacity, and clickable(enabled = false)
                    // also ignores its taps.
                    alpha = if (enabled) 1f else 0.45f
                }
                .clip(shape)
                .then(base)
                .border(2.dp, color.copy(alpha = 0.8f * glow.value), shape)
                .clickable(enabled = enabled) {
                    // The animation is launched without waiting, so onAction runs at once rather
                    // than after the animation ends.
                    scope.launch { BotStyleAnimation(node, scale, shake, pulse, glow, jelly) }
                    onAction(node.action)
                }
                .padding(horizontal = 16.dp, vertical = 12.dp),
            contentAlignment = Alignment.Center,
        ) {
            // When the button has an icon, it comes before the label, separated by two spaces.
            Text(
                if (node.icon.isBlank()) label else "${node.icon}  $label",
                color = textColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }

    /**
     * The buttons of a grid, row by row in the given number of columns; a short last row is
     * padded with spacers so every button keeps the same width.
     */
    @Composable
    @JvmStatic
    fun drawButtonRows(node: ButtonGrid, theme: PelviVelTheme, onAction: (PelviVelAction) -> Any?) {
        // chunked rejects a size below 1, so a zero or negative column count is drawn as one
        // column.
        val columns = node.columns.coerceAtLeast(1)
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            node.buttons.chunked(columns).forEach { row ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    row.forEach { button ->
                        drawButton(button as Button, theme, onAction, Modifier.weight(1f))
                    }
                    // With 5 buttons in 3 columns, the second row holds 2 buttons and 1 spacer, so
                    // every button still takes a third of the width.
                    repeat(columns - row.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }
}
