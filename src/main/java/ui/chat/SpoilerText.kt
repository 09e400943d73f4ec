/*
 * Renders text in which regex-matched spoiler spans stay hidden until the user reveals them. The
 * text is split into plain and hidden pieces. Hidden pieces draw in transparent colour while the
 * veil animation is at 0.5 or more. A tap or an accessibility click sets revealed, and the veil
 * then fades from 1 to 0 over 520 ms. While the veil is above 0.01, a draw pass scatters twinkling
 * dots over the hidden spans, using the last text layout and an endlessly looping phase.
 */
@file:JvmName("SpoilerText")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ui.chat

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import kotlin.math.sin

@JvmName("showSpoiler")
@Composable
@NonRestartableComposable
fun SpoilerText(text: String, color: Color, fontSize: TextUnit) = currentComposer.restartable(1671691164, ComposeTextCall(text, color.value.toLong(), fontSize.packedValue, 0) as (Composer, Int) -> Unit) {
    // Recomputed only when text changes.
    val pieces = remember(text) {
        val list = mutableListOf<Piece>()
        var start = 0
        for (match in HiddenTextUtils.hiddenRegex.findAll(text)) {
            if (match.range.first > start) {
                list.add(Piece(text.substring(start, match.range.first), hidden = false))
            }
            // The captured group is the spoiler's text.
            list.add(Piece(match.groupValues[1], hidden = true))
            // The next plain piece starts right after the match. The check above adds no empty
            // plain piece between adjacent matches, and empty text yields an empty list.
            start = match.range.last + 1
        }
        // Any tail after the last match becomes a final plain piece.
        if (start < text.length) list.add(Piece(text.substring(start), hidden = false))
        list
    }

    // Keyed by text, so new text starts covered again, while the same text keeps its revealed
    // state across recreation.
    var revealed by rememberSaveable(text) { mutableStateOf(false) }
    val haptic = LocalHapticFeedback.current
    val covered = !revealed
    val veil by animateFloatAsState(
        targetValue = if (covered) 1f else 0f,
        animationSpec = tween(durationMillis = 520),
        label = "spoilerVeil"
    )
    var layout by remember { mutableStateOf<TextLayoutResult?>(null) }
    // The annotated string depends only on which side of 0.5 the veil is. It is rebuilt once per
    // fade, not on every frame.
    val veilFaded = veil < 0.5f
    val content = remember(pieces, veilFaded) {
        val rangeList = mutableListOf<IntRange>()
        val annotated = buildAnnotatedString {
            for (piece in pieces) {
                val start = length
                if (piece.hidden) {
                    // At build time this equals !veilFaded, so hidden text turns visible when the
                    // fading veil drops below 0.5.
                    if (veil >= 0.5f) {
                        withStyle(SpanStyle(color = Color.Transparent)) { append(piece.text) }
                    } else {
                        append(piece.text)
                    }
                    // These are offsets in the annotated string, which the draw pass uses to place
                    // dots.
                    rangeList.add(start until length)
                } else {
                    append(piece.text)
                }
            }
        }
        annotated to rangeList
    }

    val transition = rememberInfiniteTransition(label = "spoilerSparkle")
    // Phase runs linearly from 0 to about 2π every 1600 ms, then restarts.
    val phase by transition.animateFloat(
        initialValue = 0f,
        targetValue = 6.2832f,
        animationSpec = infiniteRepeatable(tween(1600, easing = LinearEasing)),
        label = "spoilerPhase"
    )

    val annotated = content.first
    Text(
        text = annotated,
        modifier = Modifier
            .semantics {
                // The accessibility click action exists only while still covered, and returning
                // true marks the click as handled.
                if (!revealed) {
                    onClick {
                        revealed = true
                        true
                    }
                }
            }
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = covered
            ) {
                // The clickable is enabled only while covered and has no indication, so taps after
                // reveal do nothing.
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                revealed = true
            }
            .drawWithContent {
                drawContent()
                val hiddenRanges = content.second
                if (veil > 0.01f && hiddenRanges.isNotEmpty()) {
                    // No dots are drawn until onTextLayout has supplied a layout.
                    val current = layout ?: return@drawWithContent
                    // Only the first character's box of each range is used. A failed lookup
                    // becomes Rect.Zero, which the empty filter then drops.
                    val rects = hiddenRanges
                        .map { range -> runCatching { current.getBoundingBox(range.first) }.getOrNull() ?: Rect.Zero }
                        .filter { !it.isEmpty }
                    if (rects.isEmpty()) return@drawWithContent
                    // For example, 3 hidden ranges give 12 dots; at veil 0.5 only 6 are drawn, so
                    // the dots thin out as the veil fades.
                    val dots = minOf(100, rects.size * 4)
                    val n = (dots * veil).toInt()
                    val time = phase
                    for (i in 0 until n) {
                        val seed = i + 1
                        // Deterministic per-dot pseudo-random values.
                        val hx = (seed * 0.754877666f) % 1f
                        val hy = (seed * 0.569840291f) % 1f
                        val ht = (sin(seed * 12.9898f) * 43758.547f) % 1f
                        val hs = (sin(seed * 78.233f) * 24634.63f) % 1f
                        val hv = (sin(seed * 39.346f) * 10222.4f) % 1f
                        // The cap stops hx * size from rounding up to an index past the last rect.
                        val box = rects[((hx * rects.size).toInt()).coerceAtMost(rects.size - 1)]
                        val cx = box.left + hy * box.width
                        val cy = box.top + hv * box.height
                        // Only draw a dot near the peak of its twinkle.
                        val gate = kotlin.math.abs(sin(time + hs * 6.2832f))
                        // The gate lies in [0, 1], so a dot shows only in the top 0.12 of its sine
                        // wave.
                        if (gate < 0.88f) continue
                        // For example, gate 0.94, veil 1 and ht 0.5 give 0.5 * 0.6 = 0.3 alpha.
                        val alpha = (veil * (gate - 0.88f) / 0.12f * (0.35f + ht * 0.5f)).coerceIn(0f, 1f)
                        val r = 1.2f + ht * 2.2f + gate * 0.8f
                        // Dots drift right with the phase, by at most about 1.57 px before it
                        // wraps.
                        drawCircle(color.copy(alpha = alpha), r, Offset(cx + time * 0.25f, cy))
                    }
                }
            },
        color = color,
        fontSize = fontSize,
        lineHeight = fontSize * 1.3f,
        onTextLayout = { layout = it }
    )
}
