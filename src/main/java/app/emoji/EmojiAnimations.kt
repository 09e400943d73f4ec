/*
 * Gives each emoji string an animation kind and turns a running time into a pose for that kind,
 * which is scale, shift, tilt and glow. It also draws the particle shapes used around the glyph.
 * AnimatedEmoji reads the motion settings, keeps per-emoji state (time, completion, last-motion
 * stamp, burst strength) and hands those state holders to effects launched by name, to the Box
 * draw modifier and to the Text layer. computeTransform writes into one reused EmojiTransform, and
 * it resets that object on every call. The EmojiAnimations object passes outside callers through
 * to these private helpers, with fixed arguments where it fills them in.
 */
package app.emoji

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.sin

import app.settings.AppSettings
import app.emoji.EmojiCelebrations.LocalCelebrationCount

// ── Стили: эмодзи → тип анимации ─────────────────────────────────────────────
private val emojiStyles: Map<String, EmojiKind> = buildMap {
    // Each emoji goes in with put, so a string listed under two kinds would end up with the last
    // one.
    fun register(kind: EmojiKind, vararg emojis: String) =
        emojis.forEach { put(it, kind) }

    // Keys must match exactly, and lookup only trims whitespace, so forms with and without the
    // variation selector (as here and for the hearts and snowflakes) are both listed.
    register(EmojiKind.BOUNCE,     "🙂","😊","😄","😁","😀","😃","🤗","😇","🥹","☺️","☺","🤑")
    register(EmojiKind.LAUGH,      "😂","🤣","😆","😹")
    register(EmojiKind.CRY,        "😭")
    register(EmojiKind.SAD,        "😢","🥺","😞","😔","😿","😥","💔")
    register(EmojiKind.WINK,       "😉","😜","😏","😝","😛","🤪")
    register(EmojiKind.LOVE,       "😍","🥰","😘","❤","❤️","💕","💖","💗","💘","💞","😻","🫶","🩷")
    register(EmojiKind.FIRE,       "🔥","⚡","💥")
    register(EmojiKind.PARTY,      "🎉","🥳","🤩","✨","🎊","🌟","⭐")
    register(EmojiKind.THUMBS,     "👍","👏","💪","👌","✌️","🤝","👋")
    register(EmojiKind.SHOCK,      "😮","😱","😲","😳","😨")
    register(EmojiKind.MIND_BLOWN, "🤯")
    register(EmojiKind.THINK,      "🤔","🧐","🤨","🙄")
    register(EmojiKind.ANGRY,      "😡","😠","🤬","👎")
    register(EmojiKind.COOL,       "😎","🤓","😺","🐱")
    register(EmojiKind.SLEEP,      "😴","🥱","💤")
    register(EmojiKind.EYES,       "👀")
    register(EmojiKind.COLD,       "🥶","❄️","❄")
    register(EmojiKind.HUNDRED,    "💯")
    register(EmojiKind.ROCKET,     "🚀")
    register(EmojiKind.SKULL,      "💀","☠️","👻")
    register(EmojiKind.PRAY,       "🙏")
}

// ── Цвета частиц по семейству ────────────────────────────────────────────
private val sadColor   = Color(0xFF5EC8FF)
/**
 * These top-level colours are also read through the getters of EmojiAnimations.
 */
private val loveColor  = Color(0xFFFF4F8B)
private val laughColor = Color(0xFFFFC23D)
private val fireColor  = Color(0xFFFF7A1A)

/**
 * Also returned as EmojiAnimations.confettiColors.
 */
private val sparkleColors = listOf(
    Color(0xFFFF5C8A), Color(0xFF5CE1FF), Color(0xFFFFD43B),
    Color(0xFF7CFF8A), Color(0xFFB98CFF), Color(0xFFFF8A3D)
)

/**
 * BOUNCE, WINK, THINK, EYES, BREATHE and any other kind without a branch fall to else and get
 * null.
 */
private fun emojiColor(kind: EmojiKind): Color? = when (kind) {
    EmojiKind.LAUGH, EmojiKind.THUMBS, EmojiKind.HUNDRED -> laughColor
    EmojiKind.CRY, EmojiKind.SAD                         -> sadColor
    EmojiKind.LOVE                                       -> loveColor
    EmojiKind.FIRE, EmojiKind.ROCKET                     -> fireColor
    EmojiKind.PARTY                                      -> Color(0xFFFF5CF0)
    EmojiKind.SHOCK, EmojiKind.MIND_BLOWN                -> Color.White
    EmojiKind.ANGRY                                      -> Color(0xFFFF3B3B)
    EmojiKind.COOL                                       -> Color(0xFF39D0FF)
    EmojiKind.SLEEP                                      -> Color(0xFF8C8CFF)
    EmojiKind.COLD                                       -> Color(0xFF8FE9FF)
    EmojiKind.SKULL                                      -> Color(0xFFB07CFF)
    EmojiKind.PRAY                                       -> Color(0xFFFFE08A)
    else                                                 -> null
}

/**
 * All 16 entries are keys of emojiStyles, each with a different kind, from LAUGH for the first to
 * PRAY for the last.
 */
val quickReactions = listOf(
    "😂","😍","🔥","👍","😭","🎉","😎","🤯",
    "💯","😡","🥶","🚀","👀","🤔","😴","🙏"
)

// ── Главный composable ────────────────────────────────────────────────────
@Composable
fun AnimatedEmoji(
    emoji: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit,
    mode: AnimationMode = AnimationMode.LOOP,
    interactive: Boolean = true,
    gravity: Boolean = true,
    sparkle: Boolean = false,
    clipboardKey: String? = null,
    showCountBadge: Boolean = false
) {
    // ── Настройки производительности ──────────────────────────────────────
    val columnCount = if (AppSettings.reduceMotion.value) 0 else AppSettings.columnCount.value
    // When reduceMotion is on, columnCount becomes 0, which forces STILL whatever mode was passed
    // in. The isSad check below then also fails, because it needs columnCount 2.
    val effectiveMode = if (columnCount == 0) AnimationMode.STILL else mode
    // Частицы рисуются только на максимальном уровне (2)
    val isSad = gravity && columnCount == 2

    // Any emoji not registered falls back to BREATHE, whose pose is a slow uniform scale pulse.
    val kind = remember(emoji) { emojiStyles[emoji.trim()] ?: EmojiKind.BREATHE }

    // Фаза позы в секундах, появление 0..1 и сила вспышки, что гаснет за 1.4 с после последнего
    // движения (тап, копирование, значок счётчика), отмеченного в lastMotionNanos.
    val time = remember(emoji) { mutableFloatStateOf(0f) }
    // This is keyed only on emoji, so the start value of 1 for STILL or 0 otherwise is set once; a
    // later change of mode does not set it again.
    val completion = remember(emoji) {
        mutableFloatStateOf(if (effectiveMode == AnimationMode.STILL) 1f else 0f)
    }
    // 0 means no motion has been stamped yet.
    val lastMotionNanos = remember(emoji) { mutableLongStateOf(0L) }
    // Written by the animation loop and read by both the layer transform and the reaction drawer.
    val burstStrength = remember(emoji) { mutableFloatStateOf(0f) }
    // A fixed phase per emoji, so several equal emoji side by side do not move in step.
    val phaseOffset = remember(emoji) { noise(emoji.hashCode(), 5) }
    // Passed to ReactionDrawer for label drawing; drawLabel measures with it on every call.
    val textMeasurer = rememberTextMeasurer()

    // ── Тактильный фидбек при каждом тапе ─────────────────────────────────
    val haptic = LocalHapticFeedback.current

    // ── Счётчик копий ─────────────────────────────────────────────────────
    val celebrationCount = LocalCelebrationCount.current
    // With no clipboardKey, copyCount is 0.
    val copyCount = clipboardKey?.let { AnalyticsKey.ClipboardHistory[it] } ?: 0L
    // Keyed on the count, so each new copy retriggers the burst; a count of 0 does nothing.
    LaunchedEffect(copyCount) { HapticTickEffect(copyCount, effectiveMode, lastMotionNanos, haptic) }
    // Restarted whenever the emoji or the badge flag changes.
    LaunchedEffect(emoji, showCountBadge) { MotionTimestampEffect(showCountBadge, effectiveMode, lastMotionNanos) }

    // ── Покадровый цикл анимации ──────────────────────────────────────────
    LaunchedEffect(emoji, effectiveMode, interactive) {
        // LaunchedEffect cancels and relaunches the loop when emoji, effectiveMode or interactive
        // changes, so all three reach it only through a restart.
        EmojiAnimationLoop(effectiveMode, interactive, completion, time, lastMotionNanos, burstStrength)
    }

    // Remembered without a key and reused for every draw; the pose function resets every field
    // first, so values never carry over between kinds.
    val emojiTransform = remember { EmojiTransform() }

    // ── Жест ──────────────────────────────────────────────────────────────
    val pointerMod = if (!sparkle) Modifier else Modifier.pointerInput(emoji) {
        // The tap handler exists only when sparkle is true; the EmojiAnimations wrapper never sets
        // sparkle, so emojis drawn through it have no tap handling.
        detectTapGestures {
            // Uses the System.nanoTime clock, so the stamp can only be compared with other
            // readings of that same clock.
            lastMotionNanos.longValue = System.nanoTime()
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            clipboardKey?.let { celebrationCount(it, emoji) }
        }
    }

    // ── Draw: glow, shadow and particles around the emoji; its pose and tint on the glyph ──
    Box(
        modifier = modifier
            .then(pointerMod)
            .drawWithContent(ReactionDrawer(interactive, isSad, effectiveMode, time, burstStrength, kind, phaseOffset, emojiTransform, textMeasurer)),
        contentAlignment = Alignment.Center
    ) {
        // The glyph's pose comes from its own graphicsLayer, so the surrounding Box draw, which is
        // laid out around the Text, does not get the layer's scale or rotation.
        Text(
            text = emoji,
            fontSize = fontSize,
            textAlign = TextAlign.Center,
            lineHeight = fontSize * 1.15f,
            modifier = Modifier
                .graphicsLayer(EmojiLayerTransform(kind, time, phaseOffset, burstStrength, emojiTransform, completion, isSad))
                .drawWithContent(EmojiOverlayDraw(interactive, isSad, effectiveMode, time, kind))
        )
    }
}

// Капля: заострённый верх, круглый низ, блик слева
private fun ContentDrawScope.drawTear(center: Offset, radius: Float, color: Color, alpha: Float) {
    // The tip sits 1.7 radius above the centre and two mirrored cubics meet at the bottom point 1
    // radius below. For radius 10 that gives a tip at y−17, a bottom at y+10 and a highlight of
    // radius 2.8 centred 3 left of the centre.
    val path = Path()
    path.moveTo(center.x, center.y - radius * 1.7f)
    path.cubicTo(
        center.x + radius * 1.1f, center.y - radius * 0.2f,
        center.x + radius, center.y + radius,
        center.x, center.y + radius
    )
    path.cubicTo(
        center.x - radius, center.y + radius,
        center.x - radius * 1.1f, center.y - radius * 0.2f,
        center.x, center.y - radius * 1.7f
    )
    path.close()
    drawPath(path, color.copy(alpha = alpha.coerceIn(0f, 1f)))
    drawCircle(
        Color.White.copy(alpha = alpha.coerceIn(0f, 1f) * 0.55f),
        radius * 0.28f,
        Offset(center.x - 0.3f * radius, center.y)
    )
}

// Полусинусоидальный «горб» на отрезке (0, 1), вне его — 0
private fun hump(t: Float): Float {
    // Callers divide a cycle phase by a width to fit the hump into part of the cycle. hump(p /
    // 0.45f) is non-zero only for p in (0, 0.45) and peaks at 1 when p = 0.225. Negative input,
    // such as a phase before a window starts, gives 0.
    if (t <= 0f || t >= 1f) return 0f
    return sin(t * 3.1415927f)
}

// Текст по центру точки, повёрнутый на rotation градусов
private fun ContentDrawScope.drawLabel(
    textMeasurer: TextMeasurer,
    text: String,
    center: Offset,
    fontSizePx: Float,
    color: Color,
    alpha: Float,
    rotation: Float
) {
    // At alpha 0.02 or below the call returns before any text is measured or drawn.
    if (alpha <= 0.02f) return
    // The size is given in pixels and turned into sp through the scope's density, so the glyph is
    // about fontSizePx tall on any screen.
    val layout = textMeasurer.measure(
        text,
        TextStyle(
            color = color.copy(alpha = alpha.coerceIn(0f, 1f)),
            fontSize = fontSizePx.toSp(),
            fontWeight = FontWeight.Black
        )
    )
    // The layout is shifted back by half its size so it is centred on center. A 40×20 layout at
    // (100, 50) gets topLeft (80, 40), and the rotation turns it about that same point.
    rotate(rotation, center) {
        drawText(
            layout,
            topLeft = Offset(center.x - layout.size.width / 2f, center.y - layout.size.height / 2f)
        )
    }
}

// Поза эмодзи для типа kind в момент time; intensity — амплитуда.
// translationX/Y — в долях размера, rotationZ — в градусах.
private fun computeTransform(kind: EmojiKind, time: Float, intensity: Float, transform: EmojiTransform) {
    // Each branch below writes only the fields it animates, and ROCKET returns early. This reset
    // supplies every other field: unit scale, no shift or tilt, no glow.
    transform.translationY = 0f
    transform.translationX = 0f
    transform.rotationZ = 0f
    transform.scaleX = 1f
    transform.scaleY = 1f
    transform.glow = 0f
    when (kind) {
        EmojiKind.BOUNCE -> {
            // For a non-negative time, p runs 0→1 over a 1.5 s cycle. The jump fills p < 0.45, and
            // at p = 0.225 it gives translationY −0.16 and scaleY 1.1. A squash hump on p
            // 0.45–0.61 then lowers scaleY by up to 0.14.
            val p = time % 1.5f / 1.5f
            val jump = hump(p / 0.45f)
            transform.glow = jump * intensity
            transform.translationY = -0.16f * jump * intensity
            transform.scaleY = jump * 0.1f * intensity + 1f - hump((p - 0.45f) / 0.16f) * 0.14f * intensity
            // Mirroring keeps scaleX + scaleY at 2: a stretch to 1.1 tall gives 0.9 wide.
            transform.scaleX = 2f - transform.scaleY
        }
        EmojiKind.LAUGH -> {
            // Shaking fills the first 80% of each 1.6 s cycle (1.28 s) and rests for the other
            // 0.32 s.
            val shake = hump(time % 1.6f / 1.6f / 0.8f)
            val w = time * 6.2831855f
            // w is time in full turns times 2π, so sin(7w) swings 7 times a second, up to ±13° at
            // full shake.
            transform.rotationZ = sin(7f * w) * 13f * shake * intensity
            // The absolute value gives two hops per sine period, so 7 hops a second, all upward.
            val hop = abs(sin(w * 3.5f)) * shake
            transform.glow = hop
            transform.translationY = -0.07f * hop * intensity
            transform.scaleX = shake * 0.07f * intensity + 1f
            transform.scaleY = shake * 0.03f + 1f - hop * 0.05f
        }
        EmojiKind.CRY -> {
            val w = time * 6.2831855f
            // abs(sin(2.2w)) gives 4.4 sob peaks a second. Each peak squashes the glyph 6% and
            // widens it 4% at intensity 1.
            val sob = abs(sin(w * 2.2f))
            transform.scaleY = 1f - 0.06f * sob * intensity
            transform.scaleX = sob * 0.04f * intensity + 1f
            transform.translationY = sob * 0.02f
            transform.rotationZ = sin(w * 1.1f) * 3f
        }
        EmojiKind.SAD -> {
            // One full sway every 3 s, up to ±6°.
            val w = time * 6.2831855f / 3f
            transform.rotationZ = sin(w) * 6f * intensity
            // Shifted by one radian from the sway and kept within 0–0.03, so the droop never rises
            // above rest.
            transform.translationY = (sin(w + 1f) * 0.5f + 0.5f) * 0.03f
            transform.scaleY = 1f - (sin(w) * 0.5f + 0.5f) * 0.03f
        }
        EmojiKind.WINK -> {
            // Over a 2.2 s cycle the tilt fills the first half (1.1 s), reaching −16° at p = 0.25.
            // A squint hump on p 0.15–0.33 shortens the glyph by up to 7%.
            val p = time % 2.2f / 2.2f
            val tilt = hump(p / 0.5f)
            transform.rotationZ = -16f * tilt * intensity
            transform.translationX = -0.05f * tilt * intensity
            transform.translationY = tilt * -0.04f
            transform.scaleY = 1f - hump((p - 0.15f) / 0.18f) * 0.07f
        }
        EmojiKind.LOVE -> {
            // Over a 1.1 s cycle, the first beat on p 0–0.15 peaks at scale 1.2 and the second, on
            // p 0.19–0.34, peaks at 1.15. The rest of the cycle stays at 1.
            val p = time % 1.1f / 1.1f
            // Двойной удар сердца
            val beat = max(hump(p / 0.15f), hump((p - 0.19f) / 0.15f) * 0.75f) * 0.2f * intensity + 1f
            transform.scaleX = beat
            transform.scaleY = beat
            // The sway has twice the beat period, 2.2 s, and is fixed at ±4° whatever the
            // intensity.
            transform.rotationZ = sin(time * 6.2831855f / 2.2f) * 4f
        }
        EmojiKind.FIRE -> {
            // The three sines have amplitudes 0.5, 0.3 and 0.2, so flicker stays within ±1. scaleY
            // then stays within 1 ± 0.09 at full intensity.
            val n1 = sin(11f * time) * 0.5f
            val n2 = sin(17.3f * time) * 0.3f + n1
            val flicker = sin(5.1f * time) * 0.2f + n2
            transform.scaleY = flicker * 0.09f * intensity + 1f
            transform.scaleX = 1f - 0.04f * flicker
            transform.rotationZ = sin(7.7f * time) * 4f
            transform.translationY = flicker * -0.02f
        }
        EmojiKind.PARTY -> {
            // The pop fills p < 0.35 of a 1.6 s cycle and peaks at scale 1.18. The wiggle makes
            // two full swings per cycle, and hump(p / 0.7f) fades it to zero by p = 0.7.
            val p = time % 1.6f / 1.6f
            val pop = hump(p / 0.35f)
            val scale = pop * 0.18f * intensity + 1f
            transform.scaleX = scale
            transform.scaleY = scale
            val wiggle = sin(3.1415927f * (4f * p)) * 16f
            transform.rotationZ = hump(p / 0.7f) * wiggle * intensity
            transform.glow = pop
            transform.translationY = pop * -0.08f
        }
        EmojiKind.THUMBS -> {
            // The lift over p < 0.38 of a 1.5 s cycle reaches −0.14 up and −16°. Then a squash on
            // p 0.38–0.53 lowers scaleY by up to 0.1, mirrored into scaleX.
            val p = time % 1.5f / 1.5f
            val lift = hump(p / 0.38f)
            transform.glow = lift
            transform.translationY = -0.14f * lift * intensity
            transform.rotationZ = lift * -16f * intensity
            transform.scaleY = 1f - hump((p - 0.38f) / 0.15f) * 0.1f
            transform.scaleX = 2f - transform.scaleY
        }
        EmojiKind.SHOCK -> {
            // The jolt takes the first 0.38 s of a 1.9 s cycle. The 10 Hz tremble is enveloped by
            // a hump on p 0.2–0.6, so it starts as the jolt ends.
            val p = time % 1.9f / 1.9f
            val jolt = hump(p / 0.2f)
            transform.scaleX = jolt * 0.24f * intensity + 1f
            transform.scaleY = jolt * 0.3f * intensity + 1f
            transform.translationY = jolt * -0.06f
            val tremble = sin(time * 6.2831855f * 10f) * 0.03f
            transform.translationX = hump((p - 0.2f) / 0.4f) * tremble
        }
        EmojiKind.MIND_BLOWN -> {
            // buildUp climbs linearly from 0 to 1 over p < 0.45 of a 2.2 s cycle, adding up to 0.1
            // scale and a growing 14 Hz shake. Just before p = 0.45 the scale is about 1.1. There
            // buildUp drops to 0 and a hump on p 0.45–0.7 takes over, peaking at 1.22 at p =
            // 0.575.
            val p = time % 2.2f / 2.2f
            val buildUp = if (p < 0.45f) p / 0.45f else 0f
            transform.translationX = sin(time * 6.2831855f * 14f) * 0.03f * buildUp * intensity
            val scale = hump((p - 0.45f) / 0.25f) * 0.22f * intensity + (buildUp * 0.1f + 1f)
            transform.scaleX = scale
            transform.scaleY = scale
        }
        EmojiKind.THINK -> {
            // One slow swing every 2.6 s, up to ±12°, with a small sideways shift in step.
            val w = time * 6.2831855f / 2.6f
            transform.rotationZ = sin(w) * 12f * intensity
            transform.translationX = sin(w) * 0.03f
        }
        EmojiKind.ANGRY -> {
            // The rage lasts the first 0.77 s of each 1.4 s cycle, with a 12 Hz side shake of up
            // to ±0.06.
            val rage = hump(time % 1.4f / 1.4f / 0.55f)
            transform.translationX = sin(time * 6.2831855f * 12f) * 0.06f * rage * intensity
            transform.scaleX = 0.1f * rage + 1f
            transform.scaleY = rage * 0.06f + 1f
        }
        EmojiKind.COOL -> {
            // The nod over p < 0.35 of a 2.6 s cycle reaches +10°. A counter-tilt of up to −5° on
            // p 0.45–0.75 follows after a short pause.
            val p = time % 2.6f / 2.6f
            val nod = hump(p / 0.35f)
            transform.rotationZ = 10f * nod * intensity - hump((p - 0.45f) / 0.3f) * 5f
            transform.translationY = -0.05f * nod
            transform.glow = nod * 0.6f
        }
        EmojiKind.SLEEP -> {
            // breath runs 0–1 over 2.8 s, so the tilt swings between −8° and −4° and never reaches
            // upright.
            val breath = sin(time * 6.2831855f / 2.8f) * 0.5f + 0.5f
            transform.scaleX = 0.06f * breath + 1f
            transform.scaleY = 0.04f * breath + 1f
            transform.rotationZ = breath * 4f + -8f
        }
        EmojiKind.EYES -> {
            // look ramps 0→1 over p < 0.1, holds at 1, crosses from 1 to −1 over p 0.45–0.55
            // (slope 20), holds at −1 and ramps back to 0 from p = 0.9. It is continuous at every
            // boundary.
            val p = time % 2.4f / 2.4f
            // Взгляд: вправо, пауза, влево, пауза, возврат
            val look = when {
                p < 0.1f -> p / 0.1f
                p < 0.45f -> 1f
                p < 0.55f -> 1f - (p - 0.45f) * 2f / 0.1f
                p < 0.9f -> -1f
                else -> (p - 0.9f) / 0.1f + -1f
            }
            transform.translationX = 0.09f * look * intensity
            transform.rotationZ = look * 4f
        }
        EmojiKind.COLD -> {
            // A 16 Hz side shiver of ±0.025. The 0.97×1.02 squeeze is fixed and ignores intensity.
            val w = time * 6.2831855f
            transform.translationX = sin(16f * w) * 0.025f * intensity
            transform.translationY = sin(w * 13f) * 0.01f
            transform.scaleX = 0.97f
            transform.scaleY = 1.02f
        }
        EmojiKind.HUNDRED -> {
            // The slam takes the first 22% of a 2.2 s cycle (0.484 s). Scale falls quadratically
            // from 1.9 to 1.0, and at slam = 0.5 it is 1.9 − 0.225 = 1.675, while the tilt eases
            // from −18° to 0. After that the tilt snaps to −6° and a settle hump on p 0.22–0.42
            // squashes the glyph.
            val p = time % 2.2f / 2.2f
            if (p < 0.22f) {
                val slam = p / 0.22f
                transform.scaleX = 1.9f - 0.9f * slam * slam
                transform.rotationZ = (1f - slam) * -18f
            } else {
                val settle = hump((p - 0.22f) / 0.2f)
                transform.scaleX = settle * 0.1f * intensity + 1f
                transform.scaleY = 1f - settle * 0.12f * intensity
                transform.rotationZ = -6f
            }
            // During the slam, scaleY copies scaleX for a uniform zoom; in the settle phase the
            // two differ.
            if (p < 0.22f) {
                transform.scaleY = transform.scaleX
            }
        }
        EmojiKind.ROCKET -> {
            // For p < 0.6 of a 2.4 s cycle the rocket hovers with a small jitter and returns,
            // leaving the reset values for the other fields.
            val p = time % 2.4f / 2.4f
            if (p < 0.6f) {
                val w = time * 6.2831855f
                transform.translationX = sin(6f * w) * 0.03f
                transform.translationY = sin(w * 9f) * 0.02f
                return
            }
            // Улетает вверх-вправо и возвращается снизу-слева
            if (p < 0.8f) {
                // launch goes 0→1 over p 0.6–0.8, easing out quadratically to (0.9, −0.9) of the
                // size. Negative Y is up, so the path runs up and right.
                val launch = (p - 0.6f) / 0.2f
                transform.translationX = 0.9f * launch * launch
                transform.translationY = -0.9f * launch * launch
                return
            }
            // back goes from 1 to 0, so at p = 0.8 the pose jumps to (−0.9, 0.9), bottom-left, and
            // then eases home to 0.
            val back = 1f - (p - 0.8f) / 0.2f
            transform.translationX = -0.9f * back * back
            transform.translationY = 0.9f * back * back
        }
        EmojiKind.SKULL -> {
            // The rattle fills the first 0.9 s of each 1.8 s cycle, with a 9 Hz tilt of up to ±9°
            // and small upward hops.
            val rattle = hump(time % 1.8f / 1.8f / 0.5f)
            val w = time * 6.2831855f
            transform.rotationZ = sin(w * 9f) * 9f * rattle * intensity
            transform.translationY = abs(sin(w * 4.5f)) * -0.03f * rattle
        }
        EmojiKind.PRAY -> {
            // glow runs 0–1 over 1.8 s, giving scale 1–1.07 and a lift of up to 0.03.
            val glow = sin(time * 6.2831855f / 1.8f) * 0.5f + 0.5f
            val scale = glow * 0.07f * intensity + 1f
            transform.scaleX = scale
            transform.scaleY = scale
            transform.translationY = glow * -0.03f
        }
        EmojiKind.BREATHE -> {
            // A uniform scale between 1 and 1.05 with a 2.2 s period, the fallback pose for any
            // emoji not registered.
            val scale = (sin(time * 6.2831855f / 2.2f) * 0.5f + 0.5f) * 0.05f * intensity + 1f
            transform.scaleX = scale
            transform.scaleY = scale
        }
        // Reaction-only kinds have no idle motion of their own: they keep the reset pose.
        else -> Unit
    }
}

// Расходящееся кольцо; progress в (0, 1)
private fun ContentDrawScope.drawRing(
    center: Offset,
    progress: Float,
    startRadius: Float,
    endRadius: Float,
    color: Color,
    strokeWidth: Float
) {
    // Outside the open interval nothing is drawn, so progress 0 and 1 are both invisible.
    if (progress <= 0f || progress >= 1f) return
    // With radii 10→30, stroke 4 and progress 0.5, the ring has radius 20, alpha 0.4 and stroke
    // width 2.8. The stroke thins to 40% as the ring fades.
    drawCircle(
        color = color.copy(alpha = (1f - progress) * 0.8f),
        radius = (endRadius - startRadius) * progress + startRadius,
        center = center,
        style = Stroke(width = (1f - progress * 0.6f) * strokeWidth)
    )
}

// Детерминированный псевдослучайный шум в [0, 1)
private fun noise(x: Int, y: Int): Float {
    // The same (x, y) always gives the same value. Subtracting floor keeps the result in [0, 1)
    // even when the scaled sine is negative.
    val value = sin(y * 78.233f + x * 12.9898f) * 43758.547f
    return value - floor(value)
}

// Четырёхлучевая звёздочка
private fun ContentDrawScope.drawSparkle(center: Offset, radius: Float, color: Color, alpha: Float) {
    // Each quadratic uses the centre as its control point, which bows every edge inward. The
    // result is a concave four-point star that reaches radius along each axis.
    val path = Path()
    path.moveTo(center.x, center.y - radius)
    path.quadraticTo(center.x, center.y, center.x + radius, center.y)
    path.quadraticTo(center.x, center.y, center.x, center.y + radius)
    path.quadraticTo(center.x, center.y, center.x - radius, center.y)
    path.quadraticTo(center.x, center.y, center.x, center.y - radius)
    path.close()
    drawPath(path, color.copy(alpha = alpha.coerceIn(0f, 1f)))
}

/**
 * The animated-emoji toolkit as one object: the emoji composable for callers that name it through
 * EmojiAnimations, the pose function, and the colours and particle shapes that reaction effects
 * draw with.
 */
object EmojiAnimations {
    /**
     * The package-qualified names are needed because these members share names with the top-level
     * values they return.
     */
    val laughColor: Color get() = app.emoji.laughColor
    val loveColor: Color get() = app.emoji.loveColor
    val sadColor: Color get() = app.emoji.sadColor

    /** Second particle colour of kisses, next to laughColor. */
    val accentColor: Color = Color(0xFFFF5C8A)

    /** Confetti piece colours, the same palette as the party sparkles. */
    val confettiColors: List<Color> get() = sparkleColors

    /**
     * An animated emoji. [animate] false shows it still; [autoPlay] false keeps its pose at the
     * start until it is played (taps and bursts still show).
     */
    @Composable
    fun AnimatedEmoji(
        emoji: String,
        modifier: Modifier = Modifier,
        fontSize: TextUnit,
        animationMode: AnimationMode = AnimationMode.LOOP,
        autoPlay: Boolean = true,
        animate: Boolean = true
    ) {
        // animate false becomes STILL and autoPlay becomes interactive. gravity, sparkle and the
        // clipboard options keep their defaults here.
        app.emoji.AnimatedEmoji(
            emoji = emoji,
            modifier = modifier,
            fontSize = fontSize,
            mode = if (animate) animationMode else AnimationMode.STILL,
            interactive = autoPlay
        )
    }

    /** Particle colour of a kind, or null for kinds without particles. */
    fun emojiColor(kind: EmojiKind): Color? = app.emoji.emojiColor(kind)

    /** Writes into [into] the pose of [kind] at [progress] shifted by [phase], at full amplitude. */
    fun applyMotion(kind: EmojiKind, progress: Float, phase: Float, into: EmojiTransform) {
        // Intensity is fixed at 1, and phase is simply added to progress as a time in seconds.
        computeTransform(kind, progress + phase, 1f, into)
    }

    /** Half-sine hump on (0, 1), 0 outside. */
    fun bump(t: Float): Float = hump(t)

    /** Fixed pseudo-random value in [0, 1) for (x, y). */
    fun noise(x: Int, y: Int): Float = app.emoji.noise(x, y)

    /** A ring growing from [fromRadius] to [toRadius] and fading as [progress] runs 0 to 1. */
    fun drawRing(
        scope: ContentDrawScope,
        center: Offset,
        progress: Float,
        fromRadius: Float,
        toRadius: Float,
        color: Color,
        strokeWidth: Float
    ) {
        // Forwards to the private drawRing, so the same open-interval rule applies: progress 0 or
        // 1 draws nothing.
        scope.drawRing(center, progress, fromRadius, toRadius, color, strokeWidth)
    }

    /** A four-sided diamond of half-diagonal [size] around [center]. */
    fun drawDiamond(scope: ContentDrawScope, center: Offset, size: Float, color: Color, alpha: Float) {
        // Nothing is drawn for a size or alpha at or below 0.
        if (size <= 0f || alpha <= 0f) return
        val path = Path()
        // The diamond is 0.6 as wide as it is tall: with size 10 its points lie 10 above and below
        // and 6 to each side.
        path.moveTo(center.x, center.y - size)
        path.lineTo(center.x + size * 0.6f, center.y)
        path.lineTo(center.x, center.y + size)
        path.lineTo(center.x - size * 0.6f, center.y)
        path.close()
        scope.drawPath(path, color.copy(alpha = alpha.coerceIn(0f, 1f)))
    }

    /** A heart about [size] in half-width around [center]. */
    fun drawHeart(scope: ContentDrawScope, center: Offset, size: Float, color: Color, alpha: Float) {
        // Nothing is drawn for a size or alpha at or below 0.
        if (size <= 0f || alpha <= 0f) return
        val path = Path()
        // The tip is at center.y + size and the notch between the lobes is at center.y −
        // 0.45·size. The control points reach 1.6·size to each side to round out the lobes.
        path.moveTo(center.x, center.y + size)
        path.cubicTo(center.x - size * 1.6f, center.y - size * 0.1f, center.x - size * 0.9f, center.y - size * 1.3f, center.x, center.y - size * 0.45f)
        path.cubicTo(center.x + size * 0.9f, center.y - size * 1.3f, center.x + size * 1.6f, center.y - size * 0.1f, center.x, center.y + size)
        path.close()
        scope.drawPath(path, color.copy(alpha = alpha.coerceIn(0f, 1f)))
    }

    /** [text] centred on [center], [maxSize] px high, turned by [degrees]. */
    fun drawRotatedText(
        scope: ContentDrawScope,
        text: String,
        center: Offset,
        maxSize: Float,
        color: Color,
        alpha: Float,
        degrees: Float,
        measurer: TextMeasurer
    ) {
        // maxSize becomes the label's font size in pixels, and labels with alpha at or below 0.02
        // are skipped.
        scope.drawLabel(measurer, text, center, maxSize, color, alpha, degrees)
    }
}
