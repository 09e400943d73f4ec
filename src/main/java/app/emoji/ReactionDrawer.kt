/*
 * Draws one reaction emoji with animated effects layered behind and in front of its content,
 * reading progress and strength from float state each time it is invoked. When drawing is enabled,
 * visible, not STILL, and progress is positive, EmojiAnimations.applyMotion first writes the
 * motion into the shared params, whose scale is read back at once to size the shadow. A tinted
 * radial glow and a ground shadow are painted, then the content, then a per-kind overlay selected
 * by reactionType. Last, while strength is positive, a burst ring and ten sparks expand. Most
 * overlays take a normalised phase as progress modulo a per-kind period and scale every length by
 * the smaller side of the draw area.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.emoji

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.text.TextMeasurer
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Used as a draw lambda, so one instance serves every draw pass. progress and strength are read
 * fresh on each pass rather than captured as values. params is mutated by applyMotion on every
 * active pass and is also read here, so it must not be shared with a drawer that expects different
 * contents.
 */
internal class ReactionDrawer(
    private val enabled: Boolean,
    private val visible: Boolean,
    private val state: AnimationMode,
    private val progress: MutableFloatState,
    private val strength: MutableFloatState,
    private val reactionType: EmojiKind,
    private val phaseOffset: Float,
    private val params: EmojiTransform,
    private val textMeasurer: TextMeasurer,
) : (ContentDrawScope) -> Unit {
    /**
     * The content is always drawn. When the emoji is not moving or progress is zero or less,
     * nothing else is painted and applyMotion is not called, so params keeps whatever the last
     * active pass wrote.
     */
    override fun invoke(scope: ContentDrawScope) {
        val p = progress.floatValue
        val s = strength.floatValue
        // Both the behind-content block and the overlay block use this same test together with p >
        // 0, so glow, shadow and overlay always appear or vanish together.
        val moving = enabled && visible && state != AnimationMode.STILL
        if (moving && p > 0f) {
            // Must run before params.scale is read below, or the shadow would use the previous
            // pass's scale. Strength shifts the phase by up to 0.8 per unit, so s = 0.5 adds 0.4
            // to phaseOffset.
            EmojiAnimations.applyMotion(
                kind = reactionType,
                progress = p,
                phase = phaseOffset + s * 0.8f,
                into = params,
            )
            val sc = params.scale
            // u is the base length unit for every effect, so effects stay square and fit the
            // shorter side of a non-square area.
            val u = minOf(scope.size.width, scope.size.height)
            val center = Offset(scope.size.width / 2f, scope.size.height / 2f)
            // Pulses between 0.1 and 1.0 with a period of 1.4 in p. For example, p = 0.35 gives
            // sin(π/2) = 1, so glow is 1.
            val glow = 0.55f + 0.45f * sin((p * 2f * PI.toFloat() / 1.4f))
            // Soft glow behind the emoji
            EmojiAnimations.emojiColor(reactionType)?.let { emojiColor ->
                val glowRadius = (s * 0.25f + (0.62f + 0.08f * glow)) * u
                // With s = 0 and glow = 1 the radius is 0.70u and the alpha is 0.35. The alpha
                // grows with strength but is capped at 0.7, which s = 1 already reaches. Kinds
                // with no emojiColor get no glow.
                scope.drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            emojiColor.copy(alpha = ((0.2f + 0.15f * glow) * (1f + s)).coerceAtMost(0.7f)),
                            Color.Transparent,
                        ),
                        center = center,
                        radius = glowRadius,
                    ),
                    radius = glowRadius,
                    center = center,
                )
            }
            // Shadow under the emoji
            val sw = (1f - sc * 0.35f) * (0.56f * u)
            // A larger scale makes the shadow narrower and fainter. With sc = 1 the width is
            // 0.364u and the alpha is 0.11. The oval's top edge sits 0.4u below the centre and is
            // centred horizontally on sw.
            scope.drawOval(
                color = Color.Black.copy(alpha = (1f - sc * 0.5f) * 0.22f),
                topLeft = Offset(center.x - sw / 2f, u * 0.4f + center.y),
                size = Size(sw, u * 0.09f * (1f - sc * 0.3f)),
            )
        }
        // Must come after the glow and shadow and before the overlay, so those land behind the
        // emoji and the overlay on top.
        scope.drawContent()
        if (moving && p > 0f) {
            // Geometry is recomputed here because the earlier values were scoped to the first
            // block. They are identical to the earlier ones.
            val w = scope.size.width
            val h = scope.size.height
            val u = minOf(w, h)
            val center = Offset(w / 2f, h / 2f)
            // Any positive strength doubles the particle count of the kinds that multiply by mul,
            // such as 6 hearts per side becoming 12.
            val mul = if (s > 0f) 2 else 1
            when (reactionType) {
                // The phase repeats every 1.5 of p. The bump argument reaches 0 at ph = 0.15 and 1
                // at ph = 0.45. Both diamonds are drawn only when bump returns a positive value,
                // and a scales both size and alpha.
                EmojiKind.LAUGH -> {
                    val ph = (p % 1.5f) / 1.5f
                    EmojiAnimations.bump((ph - 0.15f) / 0.3f).takeIf { it > 0f }?.let { a ->
                        EmojiAnimations.drawDiamond(
                            scope,
                            Offset(center.x - u * 0.45f, h * 0.15f),
                            u * 0.07f * a,
                            EmojiAnimations.laughColor,
                            a,
                        )
                        EmojiAnimations.drawDiamond(
                            scope,
                            Offset(center.x + u * 0.48f, h * 0.25f),
                            u * 0.05f * a,
                            Color.White,
                            a,
                        )
                    }
                }

                // Hearts arc outward on each side only during the first 80% of each 1.6 cycle,
                // with t renormalised to 0..1.
                EmojiKind.LOL -> {
                    val ph = (p % 1.6f) / 1.6f
                    if (ph < 0.8f) {
                        val t = ph / 0.8f
                        for (side in listOf(-1f, 1f)) {
                            // Hearts on one side trail each other by 0.18 in d, and any that would
                            // pass d = 1 are skipped. For example, at t = 0.9 only k = 0 is drawn
                            // when mul is 1.
                            for (k in 0 until 2 * mul) {
                                val d = t + k * 0.18f
                                if (d > 1f) continue
                                // x moves out from 0.3u to 0.62u beside the centre. y combines a
                                // bump-shaped rise of up to 0.16u with a d² drop of 0.2u, giving
                                // an arc. Alpha fades as 1 − d.
                                EmojiAnimations.drawHeart(
                                    scope,
                                    Offset(
                                        center.x + side * (u * 0.3f + u * 0.32f * d),
                                        u * 0.2f * d * d + (h * 0.42f - EmojiAnimations.bump(d) * (u * 0.16f)),
                                    ),
                                    u * 0.05f,
                                    EmojiAnimations.sadColor,
                                    1f - d,
                                )
                            }
                        }
                    }
                    // The second "HA!" is offset by 0.8, half the 1.6 period, so the left and
                    // right labels alternate. Each rises 0.3u over its cycle and is tilted 14°
                    // towards its own side.
                    for (k in 0 until 2) {
                        val t = (((p + k * 0.8f) % 1.6f) / 1.6f)
                        val side = if (k == 0) -1f else 1f
                        EmojiAnimations.drawRotatedText(
                            scope = scope,
                            text = "HA!",
                            center = Offset(side * 0.26f * u + center.x, h * 0.02f - u * 0.3f * t),
                            maxSize = u * 0.19f * (0.7f + 0.5f * EmojiAnimations.bump(t)),
                            color = EmojiAnimations.laughColor,
                            alpha = EmojiAnimations.bump(t) * 1.4f,
                            degrees = 14f * side,
                            measurer = textMeasurer,
                        )
                    }
                }

                // Hearts on each side are evenly staggered across a 0.9 period. With mul = 1 the
                // step is 0.15, so six hearts are always in flight. The same arc shape as LOL is
                // used, but wider and higher, and the hearts shrink to 70% and fade to 0.2 alpha.
                EmojiKind.BELLYLAUGH -> {
                    val t = p
                    for (side in listOf(-1f, 1f)) {
                        for (k in 0 until 6 * mul) {
                            val d = ((t + k * (0.9f / (6 * mul))) % 0.9f) / 0.9f
                            EmojiAnimations.drawHeart(
                                scope,
                                Offset(
                                    center.x + side * (u * 0.18f + u * 0.42f * d),
                                    u * 0.35f * d * d + (h * 0.4f - EmojiAnimations.bump(d) * (u * 0.25f)),
                                ),
                                (1f - d * 0.3f) * (0.045f * u),
                                EmojiAnimations.sadColor,
                                1f - d * 0.8f,
                            )
                        }
                    }
                }

                // The phase repeats every 2.4. fall reaches 1 at ph = 0.85 and stays there, so the
                // fixed heart drops 0.45u with a quadratic ease-in from y = 0.45h.
                EmojiKind.FALLING_HEART -> {
                    val ph = (p % 2.4f) / 2.4f
                    val fall = minOf(1f, ph / 0.85f)
                    if (ph < 0.85f) {
                        EmojiAnimations.drawHeart(
                            scope,
                            Offset(w * 0.36f, u * 0.45f * fall * fall + h * 0.45f),
                            u * 0.055f,
                            EmojiAnimations.sadColor,
                            1f - fall * 0.6f,
                        )
                    }
                    // A ring spreads from the landing point from ph 0.82 to 0.98, briefly
                    // overlapping the heart's last moments. For example, ph = 0.9 gives ring
                    // progress 0.5.
                    if (ph in 0.82f..0.98f) {
                        EmojiAnimations.drawRing(
                            scope,
                            Offset(w * 0.36f, u * 0.45f + h * 0.45f),
                            (ph - 0.82f) / 0.16f,
                            fromRadius = 0f,
                            toRadius = u * 0.12f,
                            color = EmojiAnimations.sadColor,
                            strokeWidth = u * 0.02f,
                        )
                    }
                }

                // The phase repeats every 2.2. The bump argument is 0 at ph = 0.08 and 1 at ph =
                // 0.38, and the diamond is skipped when bump returns zero or less.
                EmojiKind.WINK -> {
                    val a = EmojiAnimations.bump(((p % 2.2f) / 2.2f - 0.08f) / 0.3f)
                    if (a > 0f) {
                        EmojiAnimations.drawDiamond(
                            scope,
                            Offset(u * 0.38f + center.x, h * 0.18f),
                            0.11f * u * a,
                            Color.White,
                            a,
                        )
                    }
                }

                // The phase repeats every 1.1. Ring progress ph / 0.45 reaches 1 at ph = 0.45 and
                // keeps growing past 1 for the rest of the cycle, so what drawRing does above 1
                // decides what shows then.
                EmojiKind.LOVE -> {
                    val ph = (p % 1.1f) / 1.1f
                    EmojiAnimations.drawRing(
                        scope,
                        center,
                        ph / 0.45f,
                        fromRadius = u * 0.42f,
                        toRadius = u * 0.85f,
                        color = EmojiAnimations.loveColor,
                        strokeWidth = u * 0.04f,
                    )
                    // Each heart has its own phase, offset by 0.47 in a 2.0 period. Even indices
                    // go left and odd ones go right. Each heart rises 0.62u from 0.35h while
                    // swaying 0.08u sideways, and grows as it fades.
                    for (k in 0 until 4 * mul) {
                        val fk = k.toFloat()
                        val d = ((0.47f * fk) + p) % 2f / 2f
                        val side = if (k % 2 == 0) -1f else 1f
                        val baseX = (EmojiAnimations.noise(k, 1) * 0.15f + 0.3f) * side * u + center.x
                        val pos = Offset(
                            u * 0.08f * sin(d * (2f * PI.toFloat()) * 1.5f + fk) + baseX,
                            h * 0.35f - u * 0.62f * d,
                        )
                        // Size grows from 0.5 to 1.4 times a per-heart noise factor times 0.07u as
                        // d goes from 0 to 1. The alpha goes from 0.95 to 0 and is clamped before
                        // use.
                        val heartSize = (EmojiAnimations.noise(k, 2) * 0.5f + 0.7f) * ((d * 0.9f + 0.5f) * (u * 0.07f))
                        val alpha = (1f - d) * 0.95f
                        // Heart shape: two cubic curves meeting at the bottom tip
                        val path = Path()
                        // The tip sits one heartSize below pos, and both curves close back on it.
                        // Their shared top point at 0.5 heartSize above pos forms the cleft, and
                        // the mirrored control points make the two lobes symmetric.
                        path.moveTo(pos.x, pos.y + heartSize)
                        path.cubicTo(
                            pos.x - heartSize * 1.6f, pos.y - heartSize * 0.2f,
                            pos.x - heartSize * 0.7f, pos.y - heartSize * 1.4f,
                            pos.x, pos.y - heartSize * 0.5f,
                        )
                        path.cubicTo(
                            pos.x + heartSize * 0.7f, pos.y - heartSize * 1.4f,
                            pos.x + heartSize * 1.6f, pos.y - heartSize * 0.2f,
                            pos.x, pos.y + heartSize,
                        )
                        path.close()
                        scope.drawPath(
                            path,
                            EmojiAnimations.loveColor.copy(alpha = alpha.coerceIn(0f, 1f)),
                        )
                    }
                }

                // Each particle gets a noise-based start phase within a 1.1 period, a noise-based
                // x spread of 0.6u, and a sideways wobble. Every third particle uses laughColor.
                // Each rises 0.45u from 0.2h while shrinking to 40% and fading.
                EmojiKind.KISS -> {
                    for (k in 0 until 7 * mul) {
                        val d = ((p + EmojiAnimations.noise(k, 3) * 1.1f) % 1.1f) / 1.1f
                        val baseX = (EmojiAnimations.noise(k, 4) - 0.5f) * 0.6f * u + center.x
                        scope.drawCircle(
                            color = (if (k % 3 == 0) EmojiAnimations.laughColor else EmojiAnimations.accentColor)
                                .copy(alpha = (1f - d) * 0.9f),
                            radius = (1f - d * 0.6f) * (u * 0.03f),
                            center = Offset(
                                u * 0.05f * sin(p * 6f + k) + baseX,
                                h * 0.2f - u * 0.45f * d,
                            ),
                        )
                    }
                }

                // The phase repeats every 1.6. Each confetti piece flies out along a noise-chosen
                // angle, at a noise-scaled distance growing linearly with ph. It also falls by
                // 0.55u·ph², like gravity, and its vertical spread is flattened to 80%.
                EmojiKind.POPPER -> {
                    val ph = (p % 1.6f) / 1.6f
                    for (k in 0 until 12 * mul) {
                        val ang = EmojiAnimations.noise(k, 5) * (2f * PI.toFloat())
                        val distance = (EmojiAnimations.noise(k, 6) * 0.5f + 0.55f) * u * ph
                        val pos = Offset(
                            cos(ang) * distance + center.x,
                            u * 0.55f * ph * ph + (sin(ang) * distance * 0.8f + center.y),
                        )
                        // The colour is chosen by k modulo the list size, so the list must not be
                        // empty, or the modulo throws.
                        val colors = EmojiAnimations.confettiColors
                        val pieceColor = colors[k % colors.size]
                        // Pieces start 30° apart. Even and odd pieces spin two full turns per
                        // cycle in opposite directions. The rotation pivots on pos, and the 0.06u
                        // by 0.03u rectangle is centred there.
                        val degrees = k * 30f + 720f * ph * (if (k % 2 == 0) 1f else -1f)
                        scope.rotate(degrees, pos) {
                            drawRect(
                                color = pieceColor.copy(alpha = (1f - ph).coerceIn(0f, 1f)),
                                topLeft = Offset(pos.x - u * 0.03f, pos.y - 0.015f * u),
                                size = Size(u * 0.06f, u * 0.03f),
                            )
                        }
                    }
                    // A ring flashes only during the first 35% of each cycle, with its progress
                    // renormalised to 0..1.
                    if (ph < 0.35f) {
                        EmojiAnimations.drawRing(
                            scope,
                            center,
                            ph / 0.35f,
                            u * 0.3f, u * 0.8f,
                            Color(0xFFFF5CF0),
                            u * 0.03f,
                        )
                    }
                }

                // "+1" rises 0.28u per 1.5 cycle. Its alpha is bump(ph) times 1.3, as passed to
                // drawRotatedText.
                EmojiKind.ATE_BREAD -> {
                    val ph = (p % 1.5f) / 1.5f
                    EmojiAnimations.drawRotatedText(
                        scope = scope,
                        text = "+1",
                        center = Offset(u * 0.3f + center.x, h * 0.02f - u * 0.28f * ph),
                        maxSize = u * 0.24f,
                        color = EmojiAnimations.laughColor,
                        alpha = EmojiAnimations.bump(ph) * 1.3f,
                        degrees = 10f,
                        measurer = textMeasurer,
                    )
                    // The sparks burst early in the cycle, since bump sees ph / 0.38. They are
                    // drawn only when a is above 0.2, which avoids tiny faint diamonds.
                    val a = EmojiAnimations.bump(ph / 0.38f)
                    if (a > 0.2f) {
                        for (k in 0 until 4) {
                            // Fan of sparks centred straight above
                            val ang = (k - 1.5f) * 0.6f - PI.toFloat() / 2f
                            EmojiAnimations.drawDiamond(
                                scope,
                                Offset(
                                    cos(ang) * 0.62f * u + center.x,
                                    sin(ang) * 0.62f * u + center.y,
                                ),
                                size = u * 0.07f * a,
                                color = EmojiAnimations.laughColor,
                                alpha = a,
                            )
                        }
                    }
                }

                // The normalised phase is divided by 0.32, so bump sees 0 to about 3.1 over each
                // 1.9 cycle, and its active span comes early in the cycle.
                EmojiKind.ROFLMAO -> {
                    val ph = ((p % 1.9f) / 1.9f) / 0.32f
                    val a = EmojiAnimations.bump(ph)
                    if (a > 0f) {
                        // Five rays 0.42 rad apart are centred on straight up. Each runs from
                        // 0.55u out to 0.55u + 0.18u·a, so the rays lengthen as a rises.
                        for (k in 0 until 5) {
                            val ang = (k - 2f) * 0.42f - PI.toFloat() / 2f
                            val inner = u * 0.55f
                            val outer = u * 0.18f * a + inner
                            scope.drawLine(
                                Color.White.copy(alpha = a * 0.9f),
                                Offset(cos(ang) * inner + center.x, sin(ang) * inner + center.y),
                                Offset(cos(ang) * outer + center.x, sin(ang) * outer + center.y),
                                strokeWidth = u * 0.035f,
                            )
                        }
                    }
                    // The "!" is drawn on every pass with alpha a, so its visibility follows the
                    // same bump as the rays.
                    EmojiAnimations.drawRotatedText(
                        scope = scope,
                        text = "!",
                        center = Offset(center.x + u * 0.32f, h * 0.02f),
                        maxSize = u * 0.32f,
                        color = Color.White,
                        alpha = a,
                        degrees = 12f,
                        measurer = textMeasurer,
                    )
                }

                // ph is −1 at the start of each 2.2 cycle, 0 at its 45% point, and 1 at 90%. The
                // rings therefore get progress values below 0 and above 1, and drawRing decides
                // what those show. The white ring trails the orange one by 0.15.
                EmojiKind.ROFLWTF -> {
                    val ph = ((p % 2.2f) / 2.2f - 0.45f) / 0.45f
                    EmojiAnimations.drawRing(
                        scope,
                        center,
                        ph,
                        fromRadius = u * 0.35f,
                        toRadius = u * 1f,
                        color = Color(0xFFFFB347),
                        strokeWidth = u * 0.06f,
                    )
                    EmojiAnimations.drawRing(
                        scope,
                        center,
                        ph - 0.15f,
                        fromRadius = u * 0.3f,
                        toRadius = u * 0.85f,
                        color = Color.White,
                        strokeWidth = u * 0.03f,
                    )
                    // Smoke puffs are drawn only while ph is within 0..1. They move out from 0.45u
                    // to 0.9u along noise angles within ±1.1 rad of up, grow from 0.05u to 0.12u,
                    // and fade from 0.75 to 0.
                    if (ph in 0f..1f) {
                        for (k in 0 until 6 * mul) {
                            val ang = (EmojiAnimations.noise(k, 7) - 0.5f) * 2.2f - PI.toFloat() / 2f
                            val base = u * 0.45f
                            val distance = base * ph + base
                            scope.drawCircle(
                                Color(0xFFB8B8C8).copy(alpha = (1f - ph) * 0.75f),
                                radius = u * 0.07f * ph + u * 0.05f,
                                center = Offset(cos(ang) * distance + center.x, sin(ang) * distance + center.y),
                            )
                        }
                    }
                }

                // The three question marks are offset by 0.9 in a 2.7 period, which is a third of
                // a cycle each. Each rises 0.55u right of centre with a 0.06u sideways sway and a
                // ±8° wobble. A faint disc sits behind each one.
                EmojiKind.CONFUSED -> {
                    for (k in 0 until 3) {
                        val fk = k.toFloat()
                        val ph = ((fk * 0.9f + p) % 2.7f) / 2.7f
                        val x = u * 0.06f * sin(ph * (2f * PI.toFloat())) + (u * 0.28f + center.x)
                        val a = EmojiAnimations.bump(ph)
                        val y = h * 0.25f - u * 0.55f * ph
                        scope.drawCircle(
                            Color.White.copy(alpha = a * 0.18f),
                            radius = u * 0.09f,
                            center = Offset(x, y),
                        )
                        EmojiAnimations.drawRotatedText(
                            scope = scope,
                            text = "?",
                            center = Offset(x, y),
                            maxSize = u * 0.17f,
                            color = Color(0xFFCBB8FF),
                            alpha = a,
                            degrees = sin(p * 3f + fk) * 8f,
                            measurer = textMeasurer,
                        )
                    }
                }

                // Puffs on the right side lag the left by 0.15, and puffs on each side are spaced
                // 0.33 apart in a period of 1. Each puff moves outward from 0.36u to 0.54u, rises
                // 0.28u, grows, and fades from 0.7 to 0.
                EmojiKind.FIRE -> {
                    for (side in listOf(-1f, 1f)) {
                        for (k in 0 until 3 * mul) {
                            val d = ((k * 0.33f + p + (if (side > 0f) 0.15f else 0f)) % 1f) / 1f
                            val x = (u * 0.18f * d + u * 0.36f) * side + center.x
                            val y = h * 0.12f - u * 0.28f * d
                            scope.drawCircle(
                                color = Color.White.copy(alpha = (1f - d) * 0.7f),
                                radius = u * 0.07f * d + u * 0.04f,
                                center = Offset(x, y),
                            )
                        }
                    }
                }

                // The bump argument is 0 at the midpoint of each 2.6 cycle and 1 at its 75% point.
                // The diamond is drawn only while bump returns a positive value.
                EmojiKind.KEKW -> {
                    val a = EmojiAnimations.bump(((p % 2.6f) / 2.6f - 0.5f) / 0.25f)
                    if (a > 0f) {
                        EmojiAnimations.drawDiamond(
                            scope,
                            Offset(center.x - u * 0.28f, h * 0.38f),
                            u * 0.12f * a,
                            Color.White,
                            a,
                        )
                    }
                }

                // The three Z letters are a third of a 2.4 cycle apart. Each drifts 0.12u right
                // and 0.45u up while swaying and growing from 0.7 to 1.5 times 0.14u.
                EmojiKind.SLEEPY -> {
                    for (k in 0 until 3) {
                        val ph = ((k * 0.8f + p) % 2.4f) / 2.4f
                        val x = u * 0.12f * ph + (u * 0.2f + center.x)
                        EmojiAnimations.drawRotatedText(
                            scope = scope,
                            text = "Z",
                            center = Offset(
                                u * 0.04f * sin(ph * (2f * PI.toFloat())) + x,
                                h * 0.2f - u * 0.45f * ph,
                            ),
                            maxSize = (ph * 0.8f + 0.7f) * (0.14f * u),
                            color = Color(0xFFB4B4FF),
                            alpha = 1.2f * EmojiAnimations.bump(ph),
                            degrees = -15f,
                            measurer = textMeasurer,
                        )
                    }
                }

                // Each flake has a noise start phase in a 2.5 period. It falls 1.4u, from 0.7u
                // above the centre to 0.7u below, at a noise x offset of (noise − 0.5)·1.3u, with
                // a sideways wobble. Its alpha follows bump of the phase.
                EmojiKind.SNOW -> {
                    for (k in 0 until 8 * mul) {
                        val ph = ((EmojiAnimations.noise(k, 8) * 2.5f + p) % 2.5f) / 2.5f
                        val x = (EmojiAnimations.noise(k, 9) - 0.5f) * 1.3f * u + center.x
                        EmojiAnimations.drawDiamond(
                            scope,
                            Offset(
                                u * 0.06f * sin(p * 2f + k) + x,
                                u * 1.4f * ph + (center.y - u * 0.7f),
                            ),
                            (EmojiAnimations.noise(k, 10) + 0.6f) * (u * 0.04f),
                            Color.White,
                            EmojiAnimations.bump(ph) * 0.9f,
                        )
                    }
                }

                // ph runs from −0.22 to 0.78, so ring progress ph / 0.35 is negative early in the
                // cycle, reaches 0 at 22% of the cycle, and reaches 1 at 57%.
                EmojiKind.VICTORY -> {
                    val ph = (p % 2.2f) / 2.2f - 0.22f
                    EmojiAnimations.drawRing(
                        scope,
                        center,
                        ph / 0.35f,
                        fromRadius = u * 0.35f,
                        toRadius = u * 0.9f,
                        color = Color(0xFFFF4D4D),
                        strokeWidth = u * 0.05f,
                    )
                    val a = EmojiAnimations.bump(ph / 0.3f)
                    if (a > 0f) {
                        // Six diamonds sit 60° apart on a circle of radius 0.7u, with size and
                        // alpha both scaled by a.
                        for (k in 0 until 6) {
                            val ang = k / 6f * (2f * PI.toFloat())
                            EmojiAnimations.drawDiamond(
                                scope,
                                Offset(cos(ang) * 0.7f * u + center.x, sin(ang) * 0.7f * u + center.y),
                                size = u * 0.06f * a,
                                color = EmojiAnimations.laughColor,
                                alpha = a,
                            )
                        }
                    }
                }

                // Particles are emitted only during the first 80% of each 2.4 cycle. Each has a
                // 0.7 period and is offset 0.12 from its neighbour.
                EmojiKind.PRAY -> {
                    if ((p % 2.4f) / 2.4f < 0.8f) {
                        for (k in 0 until 6 * mul) {
                            val d = ((k * 0.12f + p) % 0.7f) / 0.7f
                            val offset = u * 0.3f
                            val travel = u * 0.35f * d
                            // Each particle starts 0.3u left of and below the centre and moves
                            // diagonally down-left by up to 0.35u on each axis, with a small noise
                            // jitter in x. Even indices use laughColor.
                            scope.drawCircle(
                                color = (if (k % 2 == 0) EmojiAnimations.laughColor else Color(0xFFDADADA))
                                    .copy(alpha = (1f - d) * 0.8f),
                                radius = u * 0.06f * d + u * 0.04f,
                                center = Offset(
                                    (EmojiAnimations.noise(k, 11) - 0.5f) * 0.1f * u + (center.x - offset - travel),
                                    center.y + offset + travel,
                                ),
                            )
                        }
                    }
                }

                // Three outline rings a third of a 1.8 cycle apart each grow from 0.35u to 0.75u
                // while fading from 0.35 alpha to 0.
                EmojiKind.CIRCLE -> {
                    for (k in 0 until 3) {
                        val d = ((k * 0.6f + p) % 1.8f) / 1.8f
                        scope.drawCircle(
                            Color(0xFFB07CFF).copy(alpha = (1f - d) * 0.35f),
                            radius = u * 0.4f * d + u * 0.35f,
                            center = center,
                            style = Stroke(width = u * 0.02f),
                        )
                    }
                }

                // Ten rays are spaced 36° apart, and the whole set turns 0.6 rad per unit of p.
                // Each ray runs from 0.45u to between 0.62u and 0.74u, depending on its own pulse,
                // which also drives its alpha up to 0.35.
                EmojiKind.SHINE -> {
                    for (k in 0 until 10) {
                        val fk = k.toFloat()
                        val pulse = sin(p * 3f + fk) * 0.5f + 0.5f
                        val ang = p * 0.6f + fk / 10f * (2f * PI.toFloat())
                        val outer = pulse * 0.12f + 0.62f
                        scope.drawLine(
                            Color(0xFFFFE08A).copy(alpha = pulse * 0.35f),
                            Offset(cos(ang) * 0.45f * u + center.x, sin(ang) * 0.45f * u + center.y),
                            Offset(cos(ang) * outer * u + center.x, sin(ang) * outer * u + center.y),
                            strokeWidth = u * 0.025f,
                        )
                    }
                }

                else -> Unit
            }
            // Burst ring and sparks while the strength fades out
            if (s > 0f) {
                // out rises from 0 towards 1 as strength decays, so the burst expands while it
                // fades. Kinds without their own colour fall back to laughColor.
                val out = 1f - s
                val colorForType = EmojiAnimations.emojiColor(reactionType) ?: EmojiAnimations.laughColor
                EmojiAnimations.drawRing(
                    scope,
                    center,
                    progress = out,
                    fromRadius = u * 0.4f,
                    toRadius = u * 1.15f,
                    color = colorForType,
                    strokeWidth = u * 0.05f,
                )
                // The ten sparks sit on evenly spaced angles with noise jitter, at a distance from
                // 0.45u to 1.05u. With s = 0.75, out is 0.25, so the distance is 0.6u, the size is
                // 0.045u and the alpha is 0.75.
                repeat(10) { k ->
                    val ang = EmojiAnimations.noise(k, 12) + k / 10f * (2f * PI.toFloat())
                    val distance = (out * 0.6f + 0.45f) * u
                    EmojiAnimations.drawDiamond(
                        scope,
                        Offset(cos(ang) * distance + center.x, sin(ang) * distance + center.y),
                        size = u * 0.06f * (1f - out),
                        color = colorForType,
                        alpha = 1f - out,
                    )
                }
            }
        }
    }
}
