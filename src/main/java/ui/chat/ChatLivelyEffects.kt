/*
 * Draws two reaction animations on Compose canvases, and neither draws anything when its counter
 * is not positive or reduce-motion is on. The screen burst measures the reaction text at 30sp,
 * reruns an Animatable from an effect keyed on the counter, and on each frame hands the progress
 * to drawReactionBurst. That function stacks a flash, a ring, the central text, copies of the text
 * flying out and small sparks. The spark burst is a single expanding, fading ring. Progress rests
 * at 1 between runs, and at that value every layer is skipped or fully transparent.
 */
@file:JvmName("ChatLivelyEffects")
package ui.chat

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.sp
import app.settings.AppSettings
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
@NonRestartableComposable
fun ReactionScreenBurst(state: EmojiInputState, modifier: Modifier) = currentComposer.restartable(-272219825, ScaffoldContent(state, modifier, 0, 0) as (Composer, Int) -> Unit) {
    // A counter of zero or less means no reaction has happened yet, so nothing is composed.
    if (state.counter.intValue <= 0 || AppSettings.reduceMotion.value) return@restartable

        val textMeasurer = rememberTextMeasurer()
        
        val stringToDraw = state.text.value
        // The layout is measured again only when the text or the measurer changes. Empty text
        // gives null, and the elvis return below then skips the burst.
        val textLayoutResult = remember(stringToDraw, textMeasurer) {
        if (state.text.value.isEmpty()) null
        else textMeasurer.measure(AnnotatedString(state.text.value), TextStyle(fontSize = 30.sp))
    } ?: return@restartable

        // The Animatable starts at 1, where every layer of drawReactionBurst is off. At p = 1 the
        // flash, ring and text phases have ended and the dust fade is 0, so nothing shows before
        // the first run.
        val animProgress = remember { Animatable(1f) }
        val hapticFeedback = LocalHapticFeedback.current

    var topLayoutOffset by remember { mutableStateOf(Offset.Zero) }

        // Keying on the counter restarts the burst on every new reaction, even if the text is the
        // same.
        // The run (PressFeedbackAnimation): a reaction made with a press or from the
        // open picker gets a long-press haptic and the shorter run.
        LaunchedEffect(state.counter.intValue) { PressFeedbackAnimation(state, hapticFeedback, animProgress) }

    Canvas(modifier = modifier
        .fillMaxSize()
        .onGloballyPositioned { coords -> topLayoutOffset = coords.boundsInWindow().topLeft }
    ) {
        // center is the DrawScope centre of this canvas, so the burst starts from the middle of
        // the filled area.
        drawReactionBurst(this, textLayoutResult, center, animProgress.value)
    }
}

@Composable
@JvmName("ReactionSparkBurst")
@NonRestartableComposable
fun ReactionSparkBurst(
    counter: Int,
    color: Color,
    modifier: Modifier,
) = currentComposer.restartable(-1320654288, IconContent(counter, color.value.toLong(), modifier, 0, 0) as (Composer, Int) -> Unit) {
    // Same guard as the screen burst. The Animatable also starts at 1, so the canvas draws nothing
    // until the counter changes.
    if (counter <= 0 || AppSettings.reduceMotion.value) return@restartable

    val animProgress = remember { Animatable(1f) }
    // Each new counter value snaps progress back to 0 and runs it linearly to 1 over 1100 ms,
    // restarting any run in progress.
    LaunchedEffect(counter) {
        animProgress.snapTo(0f)
        animProgress.animateTo(1f, tween(1100, easing = LinearEasing))
    }

    Canvas(
        modifier = modifier,
        onDraw = {
            val p = animProgress.value
            if (p >= 1f) return@Canvas

            drawCircle(
                color = color.copy(alpha = 1f - p),
                radius = easeOutCubic(p) * size.minDimension / 2f,
                style = Stroke(width = 2f),
            )
        },
    )
}

/** Рисует один кадр реакции: вспышка, кольцо, эмодзи в центре, разлёт копий эмодзи и искр. */
fun drawReactionBurst(
    scope: DrawScope,
    textResult: TextLayoutResult,
    center: Offset,
    progress: Float,
) {
    // The text size is held as an Offset so that drawTextParticle can halve both axes to centre
    // the text.
    val txtSize = Offset(textResult.size.width.toFloat(), textResult.size.height.toFloat())
    val minD = scope.size.minDimension
    val p = progress

    // Ведущая вспышка (0 – 0.22)
    val front = (p / 0.22f).coerceIn(0f, 1f)
    if (front < 1f) {
        // The flash radius grows from 0.05 to 0.21 of minD. For example, at p = 0.11 front is 0.5,
        // the eased value is 0.875, and the radius is 0.19·minD.
        val fR = (0.05f + easeOutCubic(front) * 0.16f) * minD
        scope.drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(
                    Color.White.copy(alpha = 0.85f * (1f - front)),
                    Color(0xFFFFD36B).copy(alpha = 0.45f * (1f - front)),
                    Color.Transparent,
                ),
                center = center,
                radius = fR,
            ),
            radius = fR,
            center = center,
        )
    }

    // Импульсное кольцо (0 – 0.6)
    val ring = (p / 0.6f).coerceIn(0f, 1f)
    if (ring < 1f) {
        scope.drawCircle(
            color = Color.White.copy(alpha = 0.55f * (1f - ring)),
            radius = easeOutCubic(ring) * (0.38f * minD),
            center = center,
            style = Stroke(width = 1f + 10f * (1f - ring)),
        )
    }

    // Слово-эмодзи: вылетает, тает (0 – 0.35)
    val tw = (p / 0.35f).coerceIn(0f, 1f)
    if (tw < 1f) {
        // The scale rises from 1 to 2.4 over the first 40% of the phase, then shrinks to 0. At tw
        // = 0.2 the scale is 1.7.
        val ts = if (tw < 0.4f) 1f + (tw / 0.4f) * 1.4f
        else 2.4f * (1f - (tw - 0.4f) / 0.6f)
        drawTextParticle(
            scope,
            textResult,
            txtSize,
            center,
            ts,
            0f,
            1f - tw * 0.3f,
        )
    }

    // Крупный слой: копии эмодзи разлетаются по кругу
    val dust = 18
    for (i in 0 until dust) {
        val baseA = (i.toFloat() / dust) * 2f * PI.toFloat()
        // Each copy keeps its even slot on the circle but is jittered by up to ±0.25 rad. Fixed
        // seeds keep that jitter the same on every frame.
        val ang = baseA + (hashRandom(i, 41) - 0.5f) * 0.5f
        val r = (0.55f + hashRandom(i, 42) * 0.6f) * minD
        val cur = r * p
        val px = center.x + cos(ang) * cur
        // The distance grows linearly with p, and the downward term 0.8·minD·p² pulls later frames
        // lower on screen.
        val py = center.y +
            sin(ang) * cur +
            p * p * (minD * 1.6f) * 0.5f // гравитация

        // Copies stay opaque until p = 0.55, then fade linearly. At p = 0.775 the fade is 0.5.
        val fade = if (p > 0.55f) ((1f - p) / 0.45f).coerceIn(0f, 1f) else 1f
        val size01 = (0.45f + hashRandom(i, 43) * 0.55f)
        drawTextParticle(
            scope,
            textResult,
            txtSize,
            Offset(px, py),
            size01,
            (hashRandom(i, 44) - 0.5f) * 540f * p,
            fade,
        )
    }

    // Разлёт точек светлых искр (ember-flecks)
    val spark = (p / 0.55f).coerceIn(0f, 1f)
    if (spark < 1f) {
        val small = 26
        for (i in 0 until small) {
            // Sparks use random angles rather than even slots. Their distance eases out, so they
            // slow as the phase nears its end.
            val a = hashRandom(i, 51) * 2f * PI.toFloat()
            val d = (0.12f + hashRandom(i, 52) * 0.42f) * minD * easeOutCubic(spark)
            val sx = center.x + cos(a) * d
            val sy = center.y + sin(a) * d
            val fade = (1f - spark)
            scope.drawCircle(
                color = when (i % 3) {
                    0 -> Color(0xFFFFD36B)
                    1 -> Color(0xFF7DF9FF)
                    else -> Color.White
                }.copy(alpha = fade),
                radius = 2.5f + hashRandom(i, 53) * 4f,
                center = Offset(sx, sy),
            )
        }
    }
}

/**
 * Draws the text centred on position. The transforms apply translate, then rotate, then scale, all
 * about the new origin, so rotation and scaling pivot on the text's centre.
 */
fun drawTextParticle(
    scope: DrawScope,
    textResult: TextLayoutResult,
    txtSize: Offset,
    position: Offset,
    scale: Float,
    rotZDegrees: Float,
    alphaVal: Float,
) {
    // Near-invisible particles skip the transform and the text draw entirely.
    if (alphaVal <= 0.01f) return
    scope.withTransform({
        translate(position.x, position.y)
        rotate(rotZDegrees, Offset.Zero)
        this.scale(scale, scale, Offset.Zero)
    }) {
        drawText(
            textLayoutResult = textResult,
            topLeft = Offset(-txtSize.x / 2f, -txtSize.y / 2f),
            alpha = alphaVal.coerceIn(0f, 1f),
        )
    }
}

/**
 * Maps 0 to 0 and 1 to 1 with a fast start. For example, 0.5 gives 0.875.
 */
fun easeOutCubic(x: Float) = 1f - (1f - x) * (1f - x) * (1f - x)

/** Детерминированное псевдослучайное число в [0, 1] по индексу и зерну. */
fun hashRandom(i: Int, seed: Int): Float {
    // Int products wrap on overflow. The shift-xor steps mix high bits into low ones, so
    // neighbouring indices give unrelated values.
    val h = seed * 668265263 + i * 374761393
    val m = ((h shr 13) xor h) * 1274126177
    // Masking with 0x7fffffff clears the sign bit, so the quotient is never negative.
    return ((m xor (m shr 16)) and 0x7fffffff) / 2.1474836E9f
}

/** Запоминает состояние для [ReactionScreenBurst]. */
@Composable
fun rememberReactionScreenBurstState(): EmojiInputState = remember { EmojiInputState() }
