/*
 * Holds the user's chat look (theme, bubble style and send effect) and draws the dialog and live
 * preview used to pick it, along with the send animations the preview shares with the chat.
 * palette and bubbleShape turn a ChatAppearance into colors and corner shapes, and resolveEffect
 * turns AUTO into one concrete effect per shot number. Each send is signalled by a new integer
 * shotKey. The kick scale, the pulse and the flight overlay each key a LaunchedEffect on it, so
 * raising the number restarts all three. Reduced motion from AppSettings stops the animations only
 * when respectReduceMotion is true, and the preview turns that off.
 */
package ui.chat

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import app.ui.compose.emit

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.settings.AppSettings
import app.theme.AppColors
import app.ui.arrowhint.ArrowColors
import app.ui.arrowhint.SendButton
import ui.chat.BubbleSize as BubbleStyle
import ui.chat.ChatTheme as ChatThemeOption
import kotlin.math.PI
import kotlin.math.sin

/**
 * A new appearance defaults to the AURORA theme, SOFT bubbles and the AUTO effect. As a data class
 * it supports copy() and whole-value equality, so callers can change one field and compare
 * appearances.
 */
data class ChatAppearance(
    val theme: ChatThemeOption = ChatThemeOption.AURORA,
    val bubbleStyle: BubbleStyle = BubbleStyle.SOFT,
    val sendEffect: EffectType = EffectType.AUTO,
)

/**
 * Colors come from the appearance being edited, so the dialog recolors itself whenever the caller
 * passes back a changed appearance.
 */
@Composable
@JvmName("appearanceDialog")
fun ChatAppearanceDialog(
    appearance: ChatAppearance,
    onChange: (ChatAppearance.() -> ChatAppearance) -> Unit,
    onReset: () -> Unit,
    onDismiss: () -> Unit
) {
    val colors = appearance.palette()
    /**
     * The chosen section starts at 1 and survives recomposition, but goes back to 1 when the
     * dialog leaves composition and is shown again.
     */
    val selectedSection = remember { mutableIntStateOf(1) }
    /**
     * usePlatformDefaultWidth = false lifts the platform's default width limit, so
     * AppearanceSurface decides its own width.
     */
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The dialog body: a pick goes out through onChange, Cancel resets, Save
        // closes.
        AppearanceSurface(colors, appearance, selectedSection, { picked -> onChange { picked } }, onReset, onDismiss)
    }
}

/**
 * Draws a small sample chat: one incoming and one outgoing bubble in the current palette and
 * bubble shapes, plus a composer row with a send button. sendEffect acts as the shot counter, and
 * each new value replays the effect. All three animations pass respectReduceMotion = false, so the
 * preview plays even when the user has reduced motion turned on.
 */
@Composable
fun appearancePreview(
    appearance: ChatAppearance,
    sendEffect: Int,
    onPressAction: () -> Unit
) {
    val colors = appearance.palette()
    // The kick scale is applied to the button below through graphicsLayer, so the squeeze and
    // overshoot change only drawing, not layout.
    val scale = chatSendEffectKickScale(sendEffect, appearance.sendEffect, respectReduceMotion = false)
    val gradient = Brush.verticalGradient(listOf(colors.backgroundTop, colors.backgroundBottom))
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                gradient,
                RoundedCornerShape(16.dp)
            )
            .border(1.dp, Color.White.copy(alpha = 0.07f), RoundedCornerShape(16.dp))
            .padding(12.dp)
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(7.dp)) {
            Text(
                "Тема выглядит уютно",
                modifier = Modifier
                    .background(colors.otherBubble, appearance.bubbleShape(mine = false))
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                color = Color.White,
                fontSize = 13.sp
            )
            // align(Alignment.End) pushes this bubble to the right, on the side of the small
            // bottom-end corner that bubbleShape(mine = true) gives it.
            Text(
                "И писать удобно",
                modifier = Modifier
                    .align(Alignment.End)
                    .background(
                        Brush.horizontalGradient(listOf(colors.ownBubbleStart, colors.ownBubbleEnd)),
                        appearance.bubbleShape(mine = true)
                    )
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                color = Color.White,
                fontSize = 13.sp
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp)
                    .background(colors.composer, RoundedCornerShape(22.dp))
                    .border(1.dp, Color.White.copy(alpha = 0.08f), RoundedCornerShape(22.dp))
                    .padding(start = 14.dp, end = 2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text("Пример сообщения", color = Color.White.copy(alpha = 0.72f), fontSize = 12.sp)
                    Text(
                        text = if (appearance.sendEffect == EffectType.NONE) "Эффект отключён" else "Нажмите, чтобы повторить",
                        color = colors.secondaryAccent.copy(alpha = 0.78f),
                        fontSize = 9.sp
                    )
                }
                Box(modifier = Modifier.size(40.dp), contentAlignment = Alignment.Center) {
                    // requiredSize(104.dp) overrides the 40dp box's limit, so the pulse stays
                    // centered on the button and spreads past it instead of being squeezed to
                    // 40dp.
                    ChatSendEffectPulse(
                        shotKey = sendEffect,
                        effect = appearance.sendEffect,
                        modifier = Modifier.requiredSize(104.dp),
                        respectReduceMotion = false
                    )
                    // The kick scale applies to this clickable circle, which carries the Button
                    // role for accessibility; the SendButton inside receives the same
                    // onPressAction.
                    Box(
                        modifier = Modifier
                            .size(36.dp)
                            .graphicsLayer(scaleX = scale, scaleY = scale)
                            .clip(CircleShape)
                            .clickable(onClick = onPressAction)
                            .semantics { role = Role.Button },
                        contentAlignment = Alignment.Center
                    ) {
                        SendButton(onClick = onPressAction, size = 36.dp)
                    }
                }
            }
        }
        // This overlay is placed last in the outer Box and sized with matchParentSize, so it draws
        // over the whole preview and the paper can cross the bubbles.
        ChatSendFlightOverlay(
            shotKey = sendEffect,
            effect = appearance.sendEffect,
            modifier = Modifier.matchParentSize(),
            respectReduceMotion = false
        )
    }
}

/**
 * SendEffectDrawer receives reduceMotion and shotKey in its outgoing and particleCount slots. As a
 * result it draws only when motion is not reduced and shotKey is above 0. Both colors default to
 * the ArrowColors values.
 */
@Composable
@JvmName("sendFlightOverlay")
@NonRestartableComposable
internal fun ChatSendFlightOverlay(
    shotKey: Int,
    effect: EffectType,
    modifier: Modifier,
    color: Color = Color(ArrowColors.primaryColor.toULong()),
    secondaryColor: Color = Color(ArrowColors.secondaryColor.toULong()),
    respectReduceMotion: Boolean = true
) = currentComposer.restartable(1790868428, ComposeFlagLambda(shotKey, effect, modifier, color.value.toLong(), secondaryColor.value.toLong(), respectReduceMotion, 0, 0, 0) as (Composer, Int) -> Unit) {
    val reduceMotion = respectReduceMotion && AppSettings.isReduceMotion()
    // travel starts at 1, the rest value at which SendEffectDrawer draws nothing, so the overlay
    // stays blank until a launch moves it.
    val travel = remember { Animatable(1f) }
    // This is keyed on shotKey and effect, so under AUTO each new shot gets its own concrete
    // effect, while recompositions within one shot keep the same one.
    val resolved = remember(shotKey, effect) { effect.resolveEffect(shotKey) }
    // The launch (FadeInAnimation4): under the same guard as the drawing, the flight
    // restarts from 0 and runs to 1; a new shotKey cancels the running one, so rapid sends restart.
    LaunchedEffect(shotKey, resolved, reduceMotion) { FadeInAnimation4(reduceMotion, shotKey, resolved, travel) }
    // The compiled Canvas draws through its onDraw lambda (SendEffectDrawer): under the same guard
    // as the launch, a paper with a fading trail flies from the send button's corner.
    Canvas(modifier = modifier, onDraw = SendEffectDrawer(travel, reduceMotion, shotKey, resolved, color, secondaryColor))
}

/**
 * Companion to the flight overlay, drawn around the send button. EntranceAnimation drives progress
 * and seedState for each shot, and EffectCanvasDrawer paints the resolved effect from them in the
 * given colors.
 */
@Composable
@JvmName("sendEffectPulse")
@NonRestartableComposable
internal fun ChatSendEffectPulse(
    shotKey: Int,
    effect: EffectType,
    modifier: Modifier,
    color: Color = Color(ArrowColors.primaryColor.toULong()),
    secondaryColor: Color = Color(ArrowColors.secondaryColor.toULong()),
    respectReduceMotion: Boolean = true
) = currentComposer.restartable(-438623895, ComposeFlagLambda(shotKey, effect, modifier, color.value.toLong(), secondaryColor.value.toLong(), respectReduceMotion, 0, 0, 1) as (Composer, Int) -> Unit) {
    val reduceMotion = respectReduceMotion && AppSettings.isReduceMotion()
    val progress = remember { Animatable(1f) }
    // The step the launch has reached: the drawing shows only the shot whose launch has started.
    val seedState = remember { mutableFloatStateOf(shotKey.toFloat()) }
    // This is the same resolution the overlay uses, so with equal shotKey and effect both pick the
    // same concrete effect under AUTO.
    val resolved = remember(effect, shotKey) { effect.resolveEffect(shotKey) }

    // The launch (EntranceAnimation) and drawing (EffectCanvasDrawer, which draws
    // EffectRenderer's effect for the shot, seeded by shotKey). Progress rests at 1 between shots.
    LaunchedEffect(shotKey, resolved, reduceMotion) { EntranceAnimation(reduceMotion, shotKey, resolved, progress, seedState) }
    Canvas(modifier = modifier, onDraw = EffectCanvasDrawer(reduceMotion, shotKey, resolved, progress, color, secondaryColor, seedState))
}

// AUTO picks one of the concrete effects from the seed.
internal fun EffectType.resolveEffect(seed: Int): EffectType =
    if (this != EffectType.AUTO) this else {
        // Nine concrete effects are listed, with NONE and AUTO left out, so AUTO never resolves to
        // itself or to no effect.
        val concreteEffects = arrayOf(
            EffectType.RIPPLE,
            EffectType.COMET,
            EffectType.GLOW,
            EffectType.SPARKS,
            EffectType.ORBIT,
            EffectType.BLOOM,
            EffectType.SHOCKWAVE,
            EffectType.BURST,
            EffectType.CONFETTI
        )
        // floorMod keeps the index within 0..8 for any seed, including zero and negatives. Seed 1
        // gives RIPPLE, seed 9 gives CONFETTI and seed 10 wraps back to RIPPLE. Seed 0 gives
        // floorMod(-1, 9) = 8, which is CONFETTI.
        concreteEffects[Math.floorMod(seed - 1, concreteEffects.size)]
    }

/**
 * Returns the button's current scale. Reading scale.value during composition makes the caller
 * recompose on each animation frame, so the applied value stays current.
 */
@Composable
@JvmName("sendEffectKickScale")
internal fun chatSendEffectKickScale(
    shotKey: Int,
    effect: EffectType,
    respectReduceMotion: Boolean = true
): Float {
    val reduceMotion = respectReduceMotion && AppSettings.isReduceMotion()
    // Starts at 1, the unscaled size, so a button composed before any shot appears at normal size.
    val scale = remember { Animatable(1f) }
    // Keyed on shotKey, so each send retriggers the kick even when the effect is unchanged.
    // The kick (pressAnimation): from rest, a squeeze to 0.8, an overshoot to 1.12
    // and back to 1; nothing before the first shot, for NONE or with reduced motion.
    LaunchedEffect(shotKey, effect, reduceMotion) { pressAnimation(scale, reduceMotion, shotKey, effect) }
    return scale.value
}

/**
 * A horizontally scrolling row of pill chips, one per option, where the chip equal to selected is
 * filled with accent. Tapping a chip only hands its item to onSelect; the highlight moves when the
 * caller passes a new selected.
 */
@Composable
@JvmName("optionRow")
@NonRestartableComposable
internal fun <T> optionRow(
    options: List<T>,
    selected: T,
    label: (T) -> String,
    accent: Color,
    onSelect: (T) -> Unit
) = currentComposer.restartable(-195837731, ComposableCallLambda(options, selected, label, accent.value.toLong(), onSelect, 0) as (Composer, Int) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each chip's highlight is decided by equality, so if several options equal selected, all
        // of them are highlighted.
        options.forEach { item ->
            val active = item == selected
            // RoundedCornerShape(50) rounds by 50 percent, which gives pill-shaped ends. The
            // padding comes after clickable, so the padded area is part of the tap target.
            Text(
                text = label(item),
                modifier = Modifier
                    .background(
                        color = if (active) accent else Color.White.copy(alpha = 0.06f),
                        shape = RoundedCornerShape(50)
                    )
                    .border(
                        1.dp,
                        if (active) accent else Color.White.copy(alpha = 0.10f),
                        RoundedCornerShape(50)
                    )
                    .clickable(onClick = { onSelect(item) })
                    .padding(horizontal = 13.dp, vertical = 9.dp),
                color = if (active) AppColors.backgroundDeep else Color.White.copy(alpha = 0.72f),
                fontSize = 12.sp,
                fontWeight = if (active) FontWeight.Bold else FontWeight.Medium
            )
        }
    }
}

/**
 * A dimmed semibold caption followed by an 8dp gap, so whatever comes next starts below the label.
 */
@Composable
@JvmName("sectionLabel")
internal fun sectionLabel(text: String) {
    Text(
        text = text,
        color = Color.White.copy(alpha = 0.68f),
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold
    )
    Spacer(Modifier.height(8.dp))
}

/**
 * RoundedCornerShape takes topStart, topEnd, bottomEnd and bottomStart in that order. Own bubbles
 * therefore get a smaller bottom-end corner and other bubbles a smaller bottom-start corner.
 */
internal fun ChatAppearance.bubbleShape(mine: Boolean): RoundedCornerShape =
    when (bubbleStyle) {
        // SOFT uses 20dp corners with a 5dp tail, GLASS uses 27dp with a 12dp tail, and SHARP uses
        // 13dp with a 3dp tail.
        BubbleStyle.SOFT -> if (mine) {
            RoundedCornerShape(20.dp, 20.dp, 5.dp, 20.dp)
        } else {
            RoundedCornerShape(20.dp, 20.dp, 20.dp, 5.dp)
        }
        BubbleStyle.GLASS -> if (mine) {
            RoundedCornerShape(27.dp, 27.dp, 12.dp, 27.dp)
        } else {
            RoundedCornerShape(27.dp, 27.dp, 27.dp, 12.dp)
        }
        BubbleStyle.SHARP -> if (mine) {
            RoundedCornerShape(13.dp, 13.dp, 3.dp, 13.dp)
        } else {
            RoundedCornerShape(13.dp, 13.dp, 13.dp, 3.dp)
        }
    }

/**
 * This when is used as a value with no else branch, so adding a BubbleStyle forces a new height
 * here, just as it does in bubbleShape.
 */
internal fun ChatAppearance.bubbleHeight(): Dp =
    when (bubbleStyle) {
        BubbleStyle.SOFT -> 278.dp
        BubbleStyle.GLASS -> 286.dp
        BubbleStyle.SHARP -> 252.dp
    }

/**
 * Each theme passes eight colors by position, mixing shared AppColors entries with fixed ARGB
 * literals, and the role each color fills follows the order of ChatColors' constructor. MIDNIGHT
 * uses AppColors.surface in two consecutive slots.
 */
internal fun ChatAppearance.palette(): ChatColors =
    when (theme) {
        ChatThemeOption.AURORA -> ChatColors(
            AppColors.backgroundDeep,
            Color(0xFF10172A),
            Color(0xFF5B4BC4),
            Color(0xFF1E7A8C),
            AppColors.surface,
            Color(0xFF151F2E),
            Color(0xFF7CF0C4),
            Color(0xFFB48CFF)
        )
        ChatThemeOption.ARCTIC -> ChatColors(
            AppColors.backgroundDeep,
            AppColors.accentNavy,
            AppColors.accentIndigo,
            Color(0xFF07506C),
            AppColors.surface,
            Color(0xFF142431),
            Color(0xFF42E2E7),
            AppColors.accentLight
        )
        ChatThemeOption.OCEAN -> ChatColors(
            AppColors.backgroundDeep,
            Color(0xFF091A2B),
            Color(0xFF1767A8),
            Color(0xFF173F72),
            AppColors.surface,
            Color(0xFF142338),
            Color(0xFF62BDFF),
            Color(0xFF4A79FF)
        )
        ChatThemeOption.SAKURA -> ChatColors(
            Color(0xFF160C12),
            AppColors.backgroundAlt,
            Color(0xFFA4445A),
            Color(0xFF713249),
            Color(0xFF2A1D25),
            Color(0xFF302029),
            Color(0xFFFF7F9A),
            Color(0xFFFFB067)
        )
        ChatThemeOption.MOSS -> ChatColors(
            Color(0xFF08130F),
            Color(0xFF0E1D17),
            Color(0xFF26795B),
            Color(0xFF18513E),
            Color(0xFF192821),
            Color(0xFF17271F),
            Color(0xFF66E5AA),
            Color(0xFF8FCB68)
        )
        ChatThemeOption.MIDNIGHT -> ChatColors(
            AppColors.backgroundDeep,
            AppColors.accentNavy,
            Color(0xFF424C56),
            AppColors.accentSecondary,
            AppColors.surface,
            AppColors.surface,
            Color(0xFFD8E2EC),
            Color(0xFF9BA9B8)
        )
    }

/** [sectionLabel] called with an explicit composer, as StringContentLambda calls it. */
fun sectionLabel(composer: androidx.compose.runtime.Composer, changed: Int, text: String) {
    composer.emit { sectionLabel(text) }
}
