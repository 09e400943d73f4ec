/*
 * Recognises short chat messages and plays a matching 3.2-second animated overlay. parseSymbol
 * trims the text, checks a few exact heart and star symbols, then normalises the text and tests it
 * against keyword patterns in a fixed order, so the first match picks the message, symbol and item
 * kind. SecretSymbolEffectOverlay takes the resulting effect and a key, restarts a 0-to-1 progress
 * each time the key or effect changes, and derives fade, scale and typed-text length from that
 * progress on every frame. It draws a sprite-sheet frame when EffectCatalog holds a usable bitmap
 * for the item, and otherwise draws the item's emoji.
 */
@file:JvmName("SecretSymbolEffectsKt")

package ui.chat

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.settings.AppSettings
import java.util.Locale
import kotlin.math.PI
import kotlin.math.roundToInt
import kotlin.math.sin

@Composable
@NonRestartableComposable
fun SecretSymbolEffectOverlay(
    animationKey: Int,
    effect: SecretSymbolEffect?,
    accentColor: Color,
    modifier: Modifier = Modifier
) = currentComposer.restartable(1377485197, AvatarContent(animationKey, effect, accentColor.value.toLong(), modifier, 0, 0, 0) as (Composer, Int) -> Unit) {
    // Both a null effect and the reduce-motion setting skip all drawing and never start the
    // animation.
    if (effect == null) return@restartable
    if (AppSettings.reduceMotion.value) return@restartable

    // Progress starts at 1f, so nothing is drawn until the second LaunchedEffect snaps it back to
    // 0f.
    val progress = remember { Animatable(1f) }
    // Reading the revision here makes it part of the first effect's keys, so a catalog update
    // restarts that effect.
    val graphicsRevision = EffectCatalog.revision.intValue
    val itemSpec = effect.kind
    val itemKey = itemSpec.id
    val graphicsEntry = EffectCatalog.manifestEntries[itemKey]
    val itemBitmap = EffectCatalog.bitmapCache[itemKey]

    // Restarts runMediaSend only when the item kind, the manifest hash or the catalog revision
    // changes, not on every animation frame.
    LaunchedEffect(itemSpec, graphicsEntry?.sha256, graphicsRevision) {
        runMediaSend(effect)
    }

    // A new animationKey replays the effect from the start, even if a previous run is still in
    // flight, because snapTo resets progress before the tween.
    LaunchedEffect(animationKey, effect) {
        progress.snapTo(0f)
        progress.animateTo(
            targetValue = 1f,
            animationSpec = tween(3200, easing = LinearEasing)
        )
    }

    val value = progress.value
    // Once the tween reaches 1f the overlay draws nothing until the next restart.
    if (value >= 1f) return@restartable

    val cycleMs = 3200L
    // For example, progress 0.5 gives 1600 ms into the 3200 ms cycle, which is the time passed to
    // the sprite drawer.
    val timeMs = (value * cycleMs).toLong()
    // Typing runs from 10% to 44% of the cycle. At value 0.27 this gives (0.17 / 0.34) = 0.5, so a
    // 12-character phrase shows 6 characters.
    val typingProgress = ((value - 0.10f) / 0.34f).coerceIn(0f, 1f)
    val message = effect.phrase
    val charsVisible = (message.length * typingProgress).roundToInt().coerceIn(0, message.length)
    // Fade in over the first 10%, hold, then fade out over the last 22%.
    val alpha = when {
        value < 0.10f -> value / 0.10f
        value < 0.78f -> 1f
        else -> ((1f - value) / 0.22f).coerceIn(0f, 1f)
    }
    // The scale rises from 0.90 at both ends of the cycle to 0.98 at the midpoint.
    val scale = sin(value * PI).toFloat() * 0.08f + 0.90f
    val cardBrush = Brush.horizontalGradient(
        listOf(
            Color.Black.copy(alpha = 0.62f),
            accentColor.copy(alpha = 0.24f),
            Color.Black.copy(alpha = 0.62f)
        )
    )

    val panelModifier = modifier
    val contentAlignment = Alignment.Center
    Box(modifier = panelModifier, contentAlignment = contentAlignment) {
        // The emoji fallback is used when the manifest entry is missing, when no bitmap is cached,
        // or when the bitmap is recycled.
        if (graphicsEntry != null && itemBitmap != null && !itemBitmap.isRecycled) {
            // Keyed on the bitmap, so the image wrapper is created once per bitmap rather than on
            // each frame.
            val imageBitmap = remember(itemBitmap) { itemBitmap.asImageBitmap() }
            Canvas(
                modifier = Modifier
                    .requiredSize(310.dp)
                    .graphicsLayer(
                        scaleX = scale,
                        scaleY = scale,
                        alpha = alpha
                    )
            ) {
                // The onDraw lambda of the compiled Canvas: the sheet's frame at timeMs.
                SpriteFrameDrawer(timeMs, graphicsEntry, imageBitmap, alpha)(this)
            }
        } else {
            Text(
                text = itemSpec.emoji,
                fontSize = 68.sp,
                modifier = Modifier.graphicsLayer(
                    scaleX = scale,
                    scaleY = scale,
                    alpha = alpha
                )
            )
        }

        // The caption card sits 42 dp below the centre and shares the same fade, but it does not
        // scale.
        Box(
            modifier = Modifier
                .offset(y = 42.dp)
                .graphicsLayer(alpha = alpha)
                .background(cardBrush, RoundedCornerShape(22.dp))
                .padding(horizontal = 22.dp, vertical = 12.dp),
            contentAlignment = Alignment.Center
        ) {
            // A bar cursor follows the text only while typingProgress is between 0.05 and 0.96, so
            // it does not show before typing starts or after it ends.
            Text(
                text = message.take(charsVisible) + if (typingProgress in 0.05f..0.96f) "|" else "",
                fontSize = 19.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color.White,
                lineHeight = 24.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Blank input, or input longer than 180 characters after trimming, returns null. Otherwise the
 * first matching rule below decides the effect.
 */
fun parseSymbol(text: String, peerName: String): SecretSymbolEffect? {
    val trimmed = text.trim()
    if (trimmed.isBlank() || trimmed.length > 180) return null

    // Only the first word of the peer's name is used in the greeting.
    val name = peerName
        .trim()
        .substringBefore(' ')
        .takeIf { it.isNotBlank() }

    // Only the whole trimmed message is compared with these symbols, so a symbol inside a longer
    // text does not match here.
    val lower = trimmed.lowercase(Locale.ROOT)
    when {
        lower == "<3" || lower == "♡" || lower == "♥" || lower == "❤" -> {
            return SecretSymbolEffect(
                message = if (name == null) "Я люблю тебя" else "Я люблю тебя, $name",
                symbol = "❤",
                itemSpec = EffectItem.LOVE
            )
        }
        lower == "∞" -> {
            return SecretSymbolEffect(
                message = "Вместе навсегда",
                symbol = "∞",
                itemSpec = EffectItem.LOVE
            )
        }
        lower == "✦" || lower == "★" || lower == "☆" -> {
            return SecretSymbolEffect(
                message = if (name == null) "Ты моя звезда" else "$name, ты моя звезда",
                symbol = "✦",
                itemSpec = EffectItem.LOVE
            )
        }
    }

    // ё becomes е, runs of anything other than letters, digits, ° or - become one space, and the
    // result is trimmed. For example, "Я голоден!!!" becomes "я голоден".
    val normalized = trimmed
        .lowercase(Locale.ROOT)
        .replace('ё', 'е')
        .replace(Regex("[^\\p{L}\\p{N}°-]+"), " ")
        .trim()
        .replace(Regex("\\s+"), " ")

    // The MONEY_SENT rule is checked before the MONEY_REQUEST rule, so text that fits both
    // patterns gets MONEY_SENT.
    if (normalized.matchesPattern("\\b(перевел|перевела)( деньги| перевод)?\\b") ||
        normalized.matchesPattern("\\b(отправил|отправила) (деньги|перевод)\\b")
    ) {
        return SecretSymbolEffect(
            message = "Перевод отправлен",
            symbol = "🪙 → 🏦",
            itemSpec = EffectItem.MONEY_SENT
        )
    }

    if (normalized.matchesPattern("\\b(переведи|перевести|скинь|отправь)( мне)? (деньги|денег|перевод)\\b")) {
        return SecretSymbolEffect(
            message = "Перевести деньги?",
            symbol = "₽",
            itemSpec = EffectItem.MONEY_REQUEST
        )
    }

    if (normalized.matchesPattern("\\b(хочу есть|хочется есть|я голоден|я голодна|давай поедим|пора поесть)\\b")) {
        return SecretSymbolEffect(
            message = "Пора перекусить",
            symbol = "🍜",
            itemSpec = EffectItem.FOOD
        )
    }

    // The second pattern accepts a standalone one- or two-digit number, optionally negative,
    // followed by ° or a градус form. For example, "+20 градусов" normalises to "20 градусов" and
    // matches.
    if (normalized.matchesPattern("\\b(сколько( там)? градусов|какая( там)? температура|температура сколько)\\b") ||
        normalized.matchesPattern("(^| )-?\\d{1,2}(°| градус(а|ов)?)($| )")
    ) {
        return SecretSymbolEffect(
            message = "Сколько там градусов?",
            symbol = "° ?",
            itemSpec = EffectItem.TEMPERATURE
        )
    }

    if (normalized.matchesPattern("\\b(гроза|молния|гром и молния|гремит гром|грозовые тучи)\\b")) {
        return SecretSymbolEffect(
            message = "Гроза уже близко",
            symbol = "⛈",
            itemSpec = EffectItem.STORM
        )
    }

    if (normalized.matchesPattern("\\b(осень|листопад|осенние листья)\\b")) {
        return SecretSymbolEffect(
            message = "Осень в сообщении",
            symbol = "🍂",
            itemSpec = EffectItem.AUTUMN
        )
    }

    // Unlike the symbol rules, this keeps the user's own trimmed text, cut to 52 characters, as
    // the message.
    if (normalized == "люблю" || normalized.matchesPattern("\\b(я тебя люблю|люблю тебя|очень тебя люблю)\\b")) {
        return SecretSymbolEffect(
            message = trimmed.take(52),
            symbol = "❤",
            itemSpec = EffectItem.LOVE
        )
    }

    return null
}

/**
 * Builds a new Regex on each call, and the pattern may match anywhere in the string rather than
 * across the whole string.
 */
fun String.matchesPattern(pattern: String): Boolean {
    return Regex(pattern).containsMatchIn(this)
}
