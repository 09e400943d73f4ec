/*
 * Draws the transient jump banner and the highlight on a message the user was sent to. The banner
 * keeps its last non-empty text so its exit animation can still show it. The highlight modifier
 * applies only to the message whose id matches the token; a "👉" prefix adds haptics, a stepped dot
 * sweep and breathing circles. All animation state is keyed on the token, so a new token restarts
 * everything from zero, and the reduce-motion setting turns off the haptics and the dot sweep and
 * fixes the layer alpha and scale.
 */
package ui.chat

import app.ui.compose.emit

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import app.settings.AppSettings

val BannerBg = Color(0xFF8A5CFF)

@Composable
internal fun ChatJumpBanner(text: String) {
    val state = remember { mutableStateOf(text) }
    // The retained text is updated only with non-empty input, so while visibility animates out the
    // old message stays on screen.
    if (text.isNotEmpty()) state.value = text
    // Checks the retained text for a fixed marker word and passes the result on as the highlight
    // flag.
    val found = state.value.contains("указал")
    AnimatedVisibility(
        visible = text.isNotEmpty(),
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(top = 78.dp)
            .wrapContentWidth(Alignment.CenterHorizontally),
        enter = slideInVertically(
            initialOffsetY = { -it / 6 },
            animationSpec = spring(dampingRatio = 0.6f, stiffness = 420f)
        ) + fadeIn(tween(160)) +
            scaleIn(spring(dampingRatio = 0.55f, stiffness = 500f), initialScale = 0.8f),
        exit = slideOutVertically(
            targetOffsetY = { -it / 7 },
            animationSpec = tween(220)
        ) + fadeOut(tween(180))
    ) {
        JumpBannerContent(text = state, highlighted = found)
    }
}

internal fun Modifier.chatHighlightEffect(token: String, msgId: String, isOwn: Boolean): Modifier {
    if (token.isEmpty() || msgId.isEmpty()) return this
    // A "👉" prefix marks a message that was pointed at, not just highlighted.
    val point = token.startsWith("👉")
    // For example, token "👉42" with msgId "42" is a pointed match, "42" is a plain highlight, and
    // any other id leaves the modifier unchanged.
    if (token.removePrefix("👉") != msgId) return this
    return this.composed {
            val hapticFeedback = LocalHapticFeedback.current
            val reduceMotion = AppSettings.reduceMotion.value
            // Keyed on token, so a new token creates fresh animatables starting at 0.
            val reveal = remember(token) { Animatable(0f) }
            val dotsProgress = remember(token) { Animatable(0f) }
            LaunchedEffect(token) {
                // The inner launches run concurrently, so the reveal animation below starts at the
                // same time rather than after them.
                if (point && !reduceMotion) {
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                    launch {
                        kotlinx.coroutines.delay(280)
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    }
                    launch {
                        // Seven targets from 1/7 up to 1, each step lasting 180 to 360 ms, with a
                        // 90 ms pause after every step but the last.
                        val steps = 7
                        repeat(steps) { i ->
                            val target = ((i + 1).toFloat() / steps.toFloat()).coerceIn(0f, 1f)
                            dotsProgress.animateTo(
                                targetValue = target,
                                animationSpec = tween(durationMillis = 180 + i * 30)
                            )
                            kotlinx.coroutines.delay(if (target < 1f) 90L else 0L)
                        }
                    }
                }
                // The reveal lasts 1100 ms for a pointed message and 600 ms otherwise, at constant
                // speed.
                reveal.animateTo(
                    targetValue = 1f,
                    animationSpec = tween(
                        durationMillis = if (point) 1100 else 600,
                        delayMillis = 0,
                        easing = LinearEasing
                    )
                )
            }
            val infiniteTransition = rememberInfiniteTransition(label = "pointBreathe")
            val breathe by infiniteTransition.animateFloat(
                initialValue = 0.55f,
                targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    animation = tween(900),
                    repeatMode = RepeatMode.Reverse
                ),
                label = "pointBreatheValue"
            )
            Modifier
                .graphicsLayer {
                    // The layer fades as the reveal advances but never below 0.6, so reveal 0.2
                    // gives alpha 0.8 and 0.5 gives 0.6; it snaps back to 1 when the reveal
                    // reaches 1.
                    alpha = if (reduceMotion || reveal.value >= 1f) 1f else (1f - reveal.value).coerceIn(0.6f, 1f)
                    // The scale grows from 0.965 to 1 as the reveal runs from 0 to 1.
                    scaleX = if (reduceMotion || reveal.value >= 1f) 1f else 0.965f + 0.035f * reveal.value
                    scaleY = if (reduceMotion || reveal.value >= 1f) 1f else 0.965f + 0.035f * reveal.value
                }
                .drawBehind {
                // The sign flips the offset of the circles for own messages versus others.
                val dir = if (isOwn) 1f else -1f
                val dot = 6.dp.toPx()

                if (point) {
                    val color = Color(0xFF5B9BFF).copy(alpha = 0.18f)
                    // The breathing value of 0.55 to 1 maps to an opacity of 0.82 to 1.
                    val drawOpacity = if (reduceMotion) 0.8f else (0.6f + breathe * 0.4f)
                    repeat(4) { i ->
                        val fraction = (i + 1) / 4f
                        // For example i = 0 on an own message gives 8 + 2 + 0 plus 1.2 dots.
                        val offset = dir * (8f + fraction * 8f) + i * 5f + dot * 1.2f
                        // Radii of 3.6, 6.2, 8.8 and 11.4 dots make each circle larger than the
                        // one before.
                        val drawScale = 3.6f + i * 2.6f
                        val dotColor = if (reduceMotion) color else {
                            // Alphas of 0.22, 0.175, 0.13 and 0.085 make the larger circles
                            // fainter.
                            Color(0xFF5B9BFF).copy(alpha = (0.22f - i * 0.045f).coerceAtLeast(0f))
                        }
                        drawCircle(
                            color = dotColor,
                            radius = dot * drawScale,
                            center = Offset(
                                x = size.width * dotsProgress.value + dot * 1.5f + offset,
                                y = size.height / 2f
                            ),
                            alpha = drawOpacity
                        )
                    }
                }
            }
    }
}

/** [ChatJumpBanner] called with an explicit composer, as StringContentLambda calls it. */
fun ChatJumpBanner(composer: androidx.compose.runtime.Composer, changed: Int, text: String) {
    composer.emit { ChatJumpBanner(text) }
}
