/*
 * Renders the neon chat's emoji reactions: a row of quick-pick buttons and, under a message, a bar
 * of count chips. NeonQuickReactionRow and NeonReactionBar turn settings or a count map into an
 * ordered emoji list, then draw one QuickReactionButton or NeonReactionChip per entry. reactionBar
 * and quickReactionRow first turn a NeonPalette into ChatColors. Each button and chip keeps its
 * own remembered animation state (press scale, spark tick, tap anchor) and reports a tap through
 * its callback, with the emoji as key.
 */
package ui.chat

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.emoji.AnimatedEmoji
import app.emoji.AnimationMode
import app.settings.AppSettings

/**
 * Eight fixed quick-pick emojis; NeonQuickReactionRow never shows more than this many, whatever
 * the default reaction is.
 */
val quickEmojis = listOf("\u2764\uFE0F","😂","🔥","👍","😮","😢","🙏","💯")

/**
 * Interpolates each channel, alpha included, in a straight line: t = 0 gives a and t = 1 gives b.
 * For alphas 0.06 and 0.30 at t = 0.5 the result is 0.06 + 0.24 × 0.5 = 0.18. The chip passes
 * mineAlpha, a tween between 0 and 1.
 */
fun lerpColor(a: Color, b: Color, t: Float): Color {
    val fraction = t
    return Color(
        red = a.red + (b.red - a.red) * fraction,
        green = a.green + (b.green - a.green) * fraction,
        blue = a.blue + (b.blue - a.blue) * fraction,
        alpha = a.alpha + (b.alpha - a.alpha) * fraction
    )
}

@Composable
fun NeonQuickReactionRow(
    current: String,
    palette: ChatColors,
    onPick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Read on every composition, but the list below is rebuilt only when this value changes.
    val defaultReaction = AppSettings.defaultReaction.value
    // The configured default reaction goes first, followed by the remaining quick emojis.
    val reactions = remember(defaultReaction) {
        buildList {
            add(defaultReaction)
            // Skipping the default avoids a duplicate. If the default is 👍, the row becomes 👍
            // followed by the other seven in their order. If it is an emoji outside the list, nine
            // entries result and take drops the last one, 💯.
            quickEmojis.forEach { if (it != defaultReaction) add(it) }
        }.take(quickEmojis.size)
    }
    Row(
        modifier = modifier.padding(horizontal = 6.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each button is active when its emoji equals current, and a tap passes that emoji to
        // onPick; no selection state is kept here.
        reactions.forEach { emoji ->
            QuickReactionButton(emoji, emoji == current, palette) { onPick(emoji) }
        }
    }
}

@Composable
fun NeonReactionBar(
    reactions: Map<String, Int>,
    myReaction: String,
    mine: Boolean,
    palette: ChatColors,
    onReact: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Emojis with a zero or negative count are dropped before sorting. The remember is keyed on
    // myReaction as well as the map, since the comparator is built from it.
    val sorted = remember(reactions, myReaction) {
        reactions.entries
            .filter { it.value > 0 }
            .sortedWith(EntryComparator(EntryComparator(myReaction, 0), 1))
            .map { it.key to it.value }
    }
    // With nothing left to show, no Row is emitted at all, so the bar takes no padding or space
    // under the message.
    if (sorted.isEmpty()) return

    // Padding and alignment mirror by side: own messages hug the end with 4 dp there, and others
    // hug the start.
    Row(
        modifier = modifier.padding(
            start = if (mine) 0.dp else 4.dp,
            top = 3.dp,
            end = if (mine) 4.dp else 0.dp,
            bottom = 0.dp
        ),
        horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        sorted.forEach { (emoji, count) ->
            val isMine = emoji == myReaction
            // Map keys are unique, so at most one chip is highlighted, and only if that emoji
            // still has a positive count.
            NeonReactionChip(emoji, count, isMine, palette) { onReact(emoji) }
            // The spacer follows every chip, the last one too, which leaves a 4 dp trailing gap.
            Spacer(Modifier.width(4.dp))
        }
    }
}

/**
 * The reaction bar of a message in the neon chat (NeonReactionBar) for screens that hold the
 * neon [palette]: its accents and glass stand in for the chat colours.
 */
@Composable
@NonRestartableComposable
fun reactionBar(
    reactions: Map<String, Int>,
    myReaction: String,
    mine: Boolean,
    palette: NeonPalette,
    onReact: (String) -> Unit,
    modifier: Modifier,
) = currentComposer.restartable(94677220, ComposeMapCall(reactions, myReaction, mine, palette, onReact, modifier, 0, 0) as (Composer, Int) -> Unit) {
    // Remembered per palette so the eight-slot ChatColors is not rebuilt on each recomposition;
    // each of the two glass fills and two accents fills two slots.
    val colors = remember(palette) {
        ChatColors(
            palette.glassFillStrong, palette.glassFill, palette.accent, palette.accentAlt,
            palette.glassFill, palette.glassFillStrong, palette.accent, palette.accentAlt,
        )
    }
    NeonReactionBar(reactions, myReaction, mine, colors, onReact, modifier)
}

@Composable
fun NeonReactionChip(emoji: String, count: Int, isMine: Boolean, palette: ChatColors, onClick: () -> Unit) {
    // Base emoji scale, 1 at rest; the pulse effect writes it, and the press spring below
    // multiplies it.
    val bounceKeyState = remember { mutableFloatStateOf(1f) }
    val bounceKey by bounceKeyState
    // The pop (ScalePulseLambda): on each change of count or ownership the emoji
    // grows by 18% for 150 ms and returns to its size.
    LaunchedEffect(count, isMine) { ScalePulseLambda(bounceKeyState).invoke(this) }
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    val burstTickState = remember { mutableIntStateOf(0) }
    val burstTick by burstTickState
    val wasMine = remember { mutableStateOf(isMine) }
    // burstTickState is handed only to this effect, so the tick that ReactionSparkBurst reads
    // changes only here. The effect restarts whenever isMine changes, and wasMine starts at the
    // first isMine.
    LaunchedEffect(isMine) { ToggleSuspendLambda(isMine, wasMine, burstTickState).invoke(this) }
    // Pressing multiplies the current pulse value by 1.24, so a value of 1 becomes 1.24. Damping
    // of 0.42 lets the spring overshoot before it settles.
    val scale by animateFloatAsState(
        targetValue = if (pressed) bounceKey * 1.24f else bounceKey,
        animationSpec = spring(dampingRatio = 0.42f, stiffness = 700f),
        label = "reactionPop$emoji"
    )
    // Entrance animation of the chip, started once on first composition.
    val appear = remember { Animatable(0f) }
    // appear starts at 0, so the chip is drawn at zero scale until this animation grows it. Being
    // keyed on Unit, it never replays for the same chip.
    LaunchedEffect(Unit) { SpringAnimationLambda(appear).invoke(this) }
    // Moves from 0 to 1 over 260 ms as the reaction becomes the user's, and back again; every
    // mine-dependent colour, the glow and the border width below follow it.
    val mineAlpha by animateFloatAsState(
        targetValue = if (isMine) 1f else 0f,
        animationSpec = tween(260),
        label = "reactionMine$emoji"
    )
    // Remembered so the tap handler sees the last centre measured in root coordinates.
    val anchor = remember { OffsetHolder() }
    Box(contentAlignment = Alignment.Center) {
        val shape = RoundedCornerShape(50)
        val bgBrush = Brush.horizontalGradient(
            listOf(
                lerpColor(
                    Color.White.copy(alpha = 0.06f),
                    palette.accent.copy(alpha = 0.30f),
                    mineAlpha
                ),
                lerpColor(
                    Color.White.copy(alpha = 0.04f),
                    palette.accentAlt.copy(alpha = 0.26f),
                    mineAlpha
                )
            )
        )
        // The border fades from faint white to strong accent with the same mineAlpha as the fill.
        val borderBrush = Brush.horizontalGradient(
            listOf(
                lerpColor(Color.White.copy(alpha = 0.14f), palette.accent.copy(alpha = 0.90f), mineAlpha),
                lerpColor(Color.White.copy(alpha = 0.08f), palette.accentAlt.copy(alpha = 0.80f), mineAlpha)
            )
        )
        Row(
            modifier = Modifier
                .graphicsLayer {
                    // Read inside the layer block, so each frame of appear updates the layer
                    // without recomposing the chip.
                    scaleX = appear.value
                    scaleY = appear.value
                }
                .drawBehind {
                    // Drawn before clip, so the glow is not cut to the pill shape. Its radius is
                    // 0.7 of the longer side, for example 28 px for a 40 px wide chip, and it is
                    // invisible when mineAlpha is 0.
                    drawCircle(
                        color = palette.accent.copy(alpha = 0.22f * mineAlpha),
                        radius = size.maxDimension * 0.7f
                    )
                }
                .clip(shape)
                .background(bgBrush)
                .border(
                    width = 1.dp + (0.3.dp * mineAlpha),
                    brush = borderBrush,
                    shape = shape
                )
                .onGloballyPositioned { coords ->
                    val bounds = coords.boundsInRoot()
                    // Midpoint of the root bounds: left 100, right 160, top 20 and bottom 44 give
                    // (130, 32). The click handler below calls anchor.onTap() before onClick.
                    anchor.centerOffset = Offset(
                        (bounds.left + bounds.right) / 2f,
                        (bounds.top + bounds.bottom) / 2f
                    )
                }
                .clickable(interactionSource = interactionSource, indication = null, onClick = {
                    anchor.onTap()
                    onClick()
                })
                .padding(horizontal = 7.dp, vertical = 3.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The user's own reaction is larger (19 dp box, 16 sp) and fully opaque; other
            // reactions use 17 dp, 14 sp and 0.82 alpha.
            AnimatedEmoji(
                emoji = emoji,
                modifier = Modifier
                    .graphicsLayer(scaleX = scale, scaleY = scale, alpha = if (isMine) 1f else 0.82f)
                    .size(if (isMine) 19.dp else 17.dp),
                fontSize = if (isMine) 16.sp else 14.sp,
                mode = AnimationMode.ONCE,
                sparkle = false
            )
            // A single reaction shows the emoji alone; the number appears only from 2 upward.
            if (count > 1) {
                Spacer(Modifier.width(3.dp))
                // The new number slides in from below while the old one leaves upward, in the same
                // direction whether the count rose or fell.
                AnimatedContent(targetState = count, transitionSpec = {
                    (slideInVertically { it } + fadeIn()) togetherWith (slideOutVertically { -it } + fadeOut())
                }, label = "reactionCount$emoji") { value ->
                    BasicText(
                        text = value.toString(),
                        style = TextStyle(
                            color = if (isMine) palette.accent else Color.White.copy(alpha = 0.75f),
                            fontSize = 12.sp
                        )
                    )
                }
            }
        }
        // Placed after the Row so the burst is drawn on top, sized to the Box and therefore to the
        // chip.
        ReactionSparkBurst(burstTick, palette.accent, Modifier.matchParentSize())
    }
}

@Composable
fun QuickReactionButton(emoji: String, isActive: Boolean, palette: ChatColors, onClick: () -> Unit) {
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    // A press wins over active: the target is 1.28 while pressed, else 1.14 for the current
    // reaction, else 1.
    val scale by animateFloatAsState(
        targetValue = when {
            pressed -> 1.28f
            isActive -> 1.14f
            else -> 1f
        },
        animationSpec = spring(dampingRatio = 0.42f, stiffness = 640f),
        label = "quickReaction$emoji"
    )
    // Counts taps on this button; each tap bumps it before onClick, giving ReactionSparkBurst a
    // new value.
    var burstTick by remember { mutableIntStateOf(0) }
    val anchor = remember { OffsetHolder() }
    // The 32 dp box is the touch target, and the 25 dp emoji at the press scale of 1.28 grows to
    // 32 dp, just reaching its edges.
    Box(
        modifier = Modifier
            .size(32.dp)
            .onGloballyPositioned { coords ->
                val bounds = coords.boundsInRoot()
                anchor.centerOffset = Offset(
                    (bounds.left + bounds.right) / 2f,
                    (bounds.top + bounds.bottom) / 2f
                )
            }
            .clip(CircleShape)
            .clickable(interactionSource = interactionSource, indication = null, onClick = {
                anchor.onTap()
                burstTick++
                onClick()
            }),
        contentAlignment = Alignment.Center
    ) {
        // Inactive emojis are dimmed to 0.88 alpha, and the mode is LOOP here where chips use
        // ONCE.
        AnimatedEmoji(
            emoji = emoji,
            modifier = Modifier
                .graphicsLayer(scaleX = scale, scaleY = scale, alpha = if (isActive) 1f else 0.88f)
                .size(25.dp),
            fontSize = 21.sp,
            mode = AnimationMode.LOOP,
            sparkle = false
        )
        ReactionSparkBurst(burstTick, palette.accent, Modifier.matchParentSize())
    }
}

/** The quick reactions for a holder of a [NeonPalette]: [NeonQuickReactionRow] in its colours. */
@Composable
fun quickReactionRow(current: String, palette: NeonPalette, onPick: (String) -> Unit, modifier: Modifier) =
    currentComposer.restartable(-1569373530, pelvivel.ComposeSlotLambda(current, palette, onPick, modifier, 0, 3) as (Composer, Int) -> Unit) {
        // Unlike reactionBar, this function converts the palette through toChatColors on each run,
        // without remember.
        NeonQuickReactionRow(current, palette.toChatColors(), onPick, modifier)
    }
