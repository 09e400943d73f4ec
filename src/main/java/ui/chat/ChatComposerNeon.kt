package ui.chat

import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import keyboard.ui.tapGestureLambda
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.emit
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.runtime.remember
import androidx.compose.ui.layout.onGloballyPositioned

/**
 * The small pieces of the neon chat composer: the emoji panel's tabs and cells and the text chips
 * of the suggestion rows. Java restart lambdas call the composables with the composer spelled out;
 * the Kotlin lazy-list item bodies call [EmojiCell] and [TextChip] with an explicit composer.
 */
object ChatComposerNeon {

    private fun NeonPalette.color(packed: Long) = Color(packed.toULong())

    /** A tab of the emoji panel: the label in a pill, filled with the accent while [selected]. */
    @JvmStatic
    @Composable
    @NonRestartableComposable
    fun EmojiTab(label: String, selected: Boolean, colors: ChatColors, modifier: Modifier = Modifier, onClick: () -> Unit) = currentComposer.restartable(-1405098093, MultiStateComposable(label, selected, colors, modifier, onClick, 0, 0) as (Composer, Int) -> Unit) {
        val shape = RoundedCornerShape(14.dp)
        Box(
            modifier
                .clip(shape)
                .background(if (selected) colors.accent.copy(alpha = 0.22f) else Color.White.copy(alpha = 0.05f))
                .border(1.dp, if (selected) colors.accent.copy(alpha = 0.7f) else Color.White.copy(alpha = 0.08f), shape)
                .combinedClickable(onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 6.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                label,
                color = if (selected) colors.accent else Color.White.copy(alpha = 0.7f),
                fontSize = 13.sp,
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                maxLines = 1
            )
        }
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    private fun EmojiCellBox(
        emoji: String,
        palette: NeonPalette,
        marked: Boolean,
        onClick: () -> Unit,
        onLongClick: () -> Unit,
        glow: Boolean,
        chargeable: Boolean = false,
    ) {
        val shape = RoundedCornerShape(12.dp)
        // The cell's centre is where the picked emoji starts its flight (OffsetHolder.onTap).
        val anchor = remember { OffsetHolder() }
        // A chargeable cell takes the press (CellEffect): a tap runs [onClick]; held, it
        // charges (hapticProgress) and, let go past a third, runs [onLongClick]; it glows once charged.
        val pressed = remember { mutableStateOf(false) }
        val progress = remember { mutableFloatStateOf(0f) }
        val haptic = LocalHapticFeedback.current
        val scope = rememberCoroutineScope()
        val onTap = rememberUpdatedState { anchor.onTap(); onClick() }
        val onCharged = rememberUpdatedState(onLongClick)
        if (chargeable) LaunchedEffect(pressed.value) { if (pressed.value) hapticProgress(progress, haptic) else progress.floatValue = 0f }
        val press = if (chargeable) Modifier.pointerInput(Unit) { CellEffect(pressed, scope, progress, onCharged, onTap, haptic) }
            else Modifier.combinedClickable(onClick = onTap.value, onLongClick = onLongClick)
        val fill = if (glow || progress.floatValue >= 0.33f) {
            Brush.radialGradient(listOf(palette.color(palette.accent).copy(alpha = 0.35f), palette.color(palette.glassFill)))
        } else {
            Brush.linearGradient(listOf(palette.color(palette.glassFill), palette.color(palette.glassFill)))
        }
        Box(
            Modifier
                .size(44.dp)
                .onGloballyPositioned(BoundsCenterCallback(anchor, 0))
                .clip(shape)
                .background(fill)
                .border(1.dp, palette.color(if (glow) palette.hairlineHot else palette.hairline), shape)
                .then(press),
            contentAlignment = Alignment.Center
        ) {
            Text(emoji, fontSize = 24.sp, color = palette.color(palette.textPri))
            if (marked) {
                Box(
                    Modifier
                        .align(Alignment.TopEnd)
                        .padding(4.dp)
                        .size(6.dp)
                        .background(palette.color(palette.accentAlt), CircleShape)
                )
            }
        }
    }

    /**
     * An emoji of the panel; a tap picks it, a long press opens its actions. [inCatalog] marks an
     * emoji that has an effect in the catalog with a dot in the corner.
     */
    @JvmStatic
    fun EmojiCell(
        emoji: String,
        palette: NeonPalette,
        inCatalog: Boolean,
        onClick: () -> Unit,
        onLongClick: () -> Unit,
        composer: Composer,
        changed: Int,
        default: Int,
    ) = composer.restartable(1657022860, ValueLambda(emoji, palette, inCatalog, onClick, onLongClick, 0, 0, 0) as (Composer, Int) -> Unit) { EmojiCellBox(emoji, palette, inCatalog, onClick, onLongClick, glow = false) }

    /**
     * An emoji that can be sent charged (with its effect): while [charged] it glows in the accent.
     * Its restart lambda is ComposeCallSite (kind 0).
     */
    @JvmStatic
    @Composable
    @NonRestartableComposable
    fun ChargeableEmojiCell(emoji: String, palette: NeonPalette, charged: Boolean, onClick: () -> Unit, onLongClick: () -> Unit) =
        currentComposer.restartable(-1461830958, ComposeCallSite(emoji, palette, charged, onClick, onLongClick, 0, 0) as (Composer, Int) -> Unit) {
            EmojiCellBox(emoji, palette, marked = charged, onClick = onClick, onLongClick = onLongClick, glow = charged, chargeable = true)
        }

    @Composable
    private fun TextChipBox(text: String, colors: ChatColors, selected: Boolean, icon: ImageVector?, onClick: () -> Unit) {
        val shape = RoundedCornerShape(16.dp)
        val tint = if (selected) colors.accent else Color.White.copy(alpha = 0.85f)
        Row(
            Modifier
                .clip(shape)
                .background(if (selected) colors.accent.copy(alpha = 0.2f) else colors.composer.copy(alpha = 0.6f))
                .border(1.dp, colors.accent.copy(alpha = if (selected) 0.7f else 0.25f), shape)
                .combinedClickable(onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 7.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (icon != null) Icon(icon, null, Modifier.size(16.dp), tint = tint)
            Text(text, color = tint, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }

    /** A text suggestion chip; [selected] and [icon] default to false and none (default mask bits 2 and 3). */
    @JvmStatic
    fun TextChip(
        text: String,
        colors: ChatColors,
        selected: Boolean,
        icon: ImageVector?,
        onClick: () -> Unit,
        composer: Composer,
        changed: Int,
        default: Int,
    ) = composer.emit {
        TextChipBox(text, colors, if (default and 4 != 0) false else selected, if (default and 8 != 0) null else icon, onClick)
    }

    /**
     * The chat's emoji panel: a row with backspace (StateActionCallback's default kind, on the draft),
     * the [recent] emoji and the category tabs, over the grid of the chosen category (SwitchLambda2
     * kind 2). A grid emoji goes to [onEmoji]. Guess: a
     * recent emoji is sent at once by a tap ([onSend]) and as a super emoji by a long press
     * ([onSuperEmoji]).
     */
    @JvmStatic
    @Composable
    @NonRestartableComposable
    fun ChatEmojiPanel(
        palette: NeonPalette,
        recent: List<String>,
        onEmoji: (String) -> Unit,
        modifier: Modifier?,
        onBackspace: () -> Unit,
        onSend: (String) -> Unit,
        onSuperEmoji: (String) -> Unit,
    ) = currentComposer.restartable(2023620865, DispatchLambda(palette, recent, onEmoji, modifier ?: Modifier, onBackspace, onSend, onSuperEmoji, 0) as (Composer, Int) -> Unit) {
        val category = remember { mutableIntStateOf(0) }
        val colors = palette.toChatColors()
        Column((modifier ?: Modifier).fillMaxWidth().height(300.dp).background(palette.color(palette.glassFill))) {
            // The recent emoji follow the hint tile («зажми — супер», EmojiPanelHintItem).
            androidx.compose.foundation.lazy.LazyRow(
                Modifier.fillMaxWidth().padding(8.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Held, backspace repeats (keyboard.ui tapGestureLambda: at once, then after 380 ms every 55 ms).
                // A tab's click would take the press first, so this tab has the tab's look with the press handler alone.
                item {
                    val scope = androidx.compose.runtime.rememberCoroutineScope()
                    val shape = RoundedCornerShape(14.dp)
                    Box(
                        Modifier.clip(shape).background(Color.White.copy(alpha = 0.05f)).border(1.dp, Color.White.copy(alpha = 0.08f), shape)
                            .pointerInput(onBackspace) { tapGestureLambda(onBackspace, scope) }.padding(horizontal = 12.dp, vertical = 6.dp),
                        contentAlignment = Alignment.Center
                    ) { Text("⌫", color = Color.White.copy(alpha = 0.7f), fontSize = 13.sp, maxLines = 1) }
                }
                if (recent.isNotEmpty()) item(key = "super_hint") { EmojiPanelHintItem(palette)(this) }
                recent.forEach { e -> item { ChargeableEmojiCell(e, palette, false, { onSend(e) }, { onSuperEmoji(e) }) } }
                emojiCategories.forEachIndexed { i, c -> item { EmojiTab(c.icon, category.intValue == i, colors) { category.intValue = i } } }
            }
            @Suppress("UNCHECKED_CAST")
            LazyVerticalGrid(GridCells.Adaptive(48.dp), Modifier.fillMaxWidth().weight(1f), content = SwitchLambda2(category, palette, onEmoji) as LazyGridScope.() -> Unit)
        }
    }
}
