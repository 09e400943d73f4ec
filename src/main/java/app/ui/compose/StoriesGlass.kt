package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.animation.core.animateFloat
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.Palette
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.material.icons.filled.Send
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import app.theme.ThemeColors

/**
 * A friend in the audience list of a new story: the name, a [hint] under it when there is one (why
 * the friend won't see the story), and a round mark at the end. The mark is the accent check for a
 * friend who sees the story, or, in [excludeMode] (the list picks who is hidden from), a red block
 * sign for a hidden friend. A row that is not [enabled] is dimmed and ignores taps.
 */
@Composable
@NonRestartableComposable
fun storyAudienceFriendRow(
    name: String,
    hint: String,
    checked: Boolean,
    enabled: Boolean,
    excludeMode: Boolean,
    onClick: () -> Unit,
) = currentComposer.restartable(-635010749, ReplayComposableCall(name, hint, checked, enabled, excludeMode, onClick, 0) as (Composer, Int) -> Unit) {
    val markColor = if (excludeMode) Color(0xFFFF5A6E) else AppTheme.accentColor
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .alpha(if (enabled) 1f else 0.45f)
            .clickable(enabled = enabled, onClick = onClick)
            .background(if (checked) markColor.copy(alpha = 0.10f) else Color.Transparent)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(name, color = Palette.textPrimary, fontSize = 15.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (hint.isNotBlank()) {
                Text(hint, color = Palette.textSecondary, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        Box(
            modifier = Modifier
                .size(24.dp)
                .clip(CircleShape)
                .background(if (checked) markColor else Color.Transparent)
                .border(1.5.dp, if (checked) markColor else Color.White.copy(alpha = 0.35f), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            if (checked) {
                Icon(
                    if (excludeMode) Icons.Default.Block else Icons.Default.Check,
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier.size(16.dp),
                )
            }
        }
    }
}

/**
 * Glass button of the story dialogs: a translucent [accent] fill with an [accent] edge, an optional
 * [icon] and the [label] in [contentColor]. A button that is not [enabled] is dimmed and ignores taps.
 */
@Composable
@NonRestartableComposable
@JvmName("storyGlassButton")
fun storyGlassButton(
    label: String,
    icon: ImageVector?,
    accent: Color,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentColor: Color = accent,
    onClick: () -> Unit,
) = currentComposer.restartable(1516998334, VectorIconContent(label, icon, accent.value.toLong(), modifier, enabled, contentColor.value.toLong(), onClick, 0, 0) as (Composer, Int) -> Unit) {
    val shape = RoundedCornerShape(16.dp)
    Row(
        modifier = modifier
            .clip(shape)
            .alpha(if (enabled) 1f else 0.45f)
            .background(accent.copy(alpha = 0.16f))
            .border(1.dp, accent.copy(alpha = 0.55f), shape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        if (icon != null) {
            Icon(icon, contentDescription = null, tint = contentColor, modifier = Modifier.size(20.dp))
            Spacer(Modifier.width(8.dp))
        }
        Text(label, color = contentColor, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
}

/**
 * The reactions under an open story: the latest [recentReactions] in a row (all of [reactions]
 * too while [expanded]); a tap on an emoji reacts with it through [onReact], the count chip
 * folds the panel in and out ([onExpandedChange]).
 */
@Composable
fun storyViewersPanel(
    reactions: List<String>,
    recentReactions: List<String>,
    onReact: (String) -> Unit,
    expanded: Boolean,
    onExpandedChange: () -> Unit,
    modifier: Modifier,
) {
    val shown = if (expanded) (recentReactions + reactions).distinct() else recentReactions.distinct().take(6)
    Column(
        modifier.clip(RoundedCornerShape(20.dp)).background(Color.Black.copy(alpha = 0.45f))
            .border(1.dp, Color.White.copy(alpha = 0.12f), RoundedCornerShape(20.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            shown.forEach { emoji ->
                Text(emoji, fontSize = 22.sp, modifier = Modifier.clip(CircleShape).clickable { onReact(emoji) }.padding(4.dp))
            }
            Text(
                if (expanded) "Свернуть" else "Реакции: ${recentReactions.size + reactions.size}",
                color = Color.White.copy(alpha = 0.8f), fontSize = 12.sp,
                modifier = Modifier.clip(RoundedCornerShape(12.dp)).clickable(onClick = onExpandedChange).padding(6.dp),
            )
        }
    }
}

/**
 * Tile for one kind of story content (photo, link, text): an [icon], or the [symbol] text when
 * there is no icon, above the [label]. A [selected] tile is filled and edged in [accent].
 */
@Composable
@JvmName("storyKindTile")
fun storyKindTile(
    label: String,
    icon: ImageVector?,
    symbol: String?,
    accent: Color,
    selected: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(16.dp)
    Column(
        modifier = modifier
            .clip(shape)
            .background(if (selected) accent.copy(alpha = 0.20f) else Color.White.copy(alpha = 0.06f))
            .border(1.dp, if (selected) accent else Color.White.copy(alpha = 0.14f), shape)
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (icon != null) {
            Icon(icon, contentDescription = null, tint = accent, modifier = Modifier.size(24.dp))
        } else if (symbol != null) {
            Text(symbol, color = accent, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(6.dp))
        Text(label, color = if (selected) Color.White else Color(0xFF9FB2D8), fontSize = 13.sp, maxLines = 1)
    }
}

/**
 * Round colour swatch of the story background picker: the [emoji] of the colour on a disc of
 * [color], [size] across. The [selected] swatch gets a white ring.
 */
@Composable
@NonRestartableComposable
@JvmName("storyEmojiCircle")
fun storyEmojiCircle(
    emoji: String,
    selected: Boolean,
    color: Color,
    size: Dp,
    onClick: () -> Unit,
) = currentComposer.restartable(-1810671383, ButtonWrapper(emoji, selected, color.value.toLong(), size.value, onClick, 0) as (Composer, Int) -> Unit) {
    Box(
        modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .background(color.copy(alpha = 0.85f))
            .border(if (selected) 3.dp else 1.dp, if (selected) Color.White else Color.White.copy(alpha = 0.18f), CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(emoji, fontSize = (size.value * 0.42f).sp)
    }
}

/**
 * Glass text field of the story dialog: an [icon], the [value] or the [placeholder] while it is
 * empty. Input longer than [maxLength] characters is cut to [maxLength]; [focusRequester], when
 * given, lets the dialog focus the field.
 */
@Composable
@NonRestartableComposable
fun storyGlassField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    icon: ImageVector,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    maxLength: Int = Int.MAX_VALUE,
    focusRequester: FocusRequester? = null,
) = currentComposer.restartable(-1089137528, TextFieldLambda(value, onValueChange, placeholder, icon, keyboardOptions, maxLength, focusRequester, 0, 0) as (Composer, Int) -> Unit) {
    val shape = RoundedCornerShape(16.dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Color.White.copy(alpha = 0.06f))
            .border(1.dp, Color.White.copy(alpha = 0.14f), shape)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, tint = Color(0xFF9FB2D8), modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(10.dp))
        Box(modifier = Modifier.weight(1f)) {
            if (value.isEmpty()) {
                Text(placeholder, color = Color(0xFF9FB2D8).copy(alpha = 0.7f), fontSize = 15.sp)
            }
            BasicTextField(
                value = value,
                onValueChange = { onValueChange(it.take(maxLength)) },
                modifier = if (focusRequester != null) {
                    Modifier.fillMaxWidth().focusRequester(focusRequester)
                } else {
                    Modifier.fillMaxWidth()
                },
                textStyle = TextStyle(color = Color.White, fontSize = 15.sp),
                cursorBrush = SolidColor(Color.White),
                keyboardOptions = keyboardOptions,
            )
        }
    }
}

/**
 * A tile that floats gently up and down (4dp each way, 1.8 s): [icon] of [iconSize] in [tint] on a
 * rounded [tint]-edged glass square of [size].
 */
@Composable
@JvmName("floatingStoryTile")
fun floatingStoryTile(icon: ImageVector, tint: Color, modifier: Modifier = Modifier, size: Dp = 56.dp, iconSize: Dp = 26.dp) =
    currentComposer.restartable(-1823615373, IconWrapper(icon, tint.value.toLong(), modifier, size.value, iconSize.value, 0, 0) as (Composer, Int) -> Unit) {
    val float = androidx.compose.animation.core.rememberInfiniteTransition(label = "floatingStoryTile")
    val offsetY = float.animateFloat(
        initialValue = -4f,
        targetValue = 4f,
        animationSpec = androidx.compose.animation.core.infiniteRepeatable(
            androidx.compose.animation.core.tween(durationMillis = 1800),
            androidx.compose.animation.core.RepeatMode.Reverse,
        ),
        label = "floatingStoryTileOffset",
    )
    val shape = RoundedCornerShape(size * 0.3f)
    Box(
        modifier
            .graphicsLayer { translationY = offsetY.value * density }
            .size(size)
            .clip(shape)
            .background(tint.copy(alpha = 0.14f))
            .border(1.dp, tint.copy(alpha = 0.4f), shape),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(iconSize))
    }
}

/** [icon] of [size] tinted with the theme's accent. */
@Composable
@JvmName("themedIcon")
fun themedIcon(theme: ThemeColors, icon: ImageVector, size: Dp) {
    Icon(icon, contentDescription = null, tint = theme.accent, modifier = Modifier.size(size))
}

/**
 * The hero over an empty stories grid: a camera circle, a short line that there are no stories yet
 * and a button that opens the story creator through [onCreate].
 */
@Composable
@JvmName("storiesEmptyHero")
fun storiesEmptyHero(onCreate: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 28.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Box(
            modifier = Modifier
                .size(72.dp)
                .clip(CircleShape)
                .background(Palette.primary.copy(alpha = 0.16f))
                .border(1.dp, Palette.primary.copy(alpha = 0.55f), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Default.PhotoCamera, contentDescription = null, tint = Palette.primary, modifier = Modifier.size(32.dp))
        }
        Text("Историй пока нет", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        Text("Поделитесь моментом — история исчезнет через сутки", color = Palette.textSecondary, fontSize = 13.sp)
        storyGlassButton("Создать историю", Icons.Default.Add, Palette.primary, onClick = onCreate)
    }
}

/** The quick reactions offered under another's story. */
val storyQuickReactions: List<String> = listOf("❤️", "🔥", "😂", "😮", "😢", "👏")

/**
 * The row of quick reactions under another's open story: a tap on an emoji reacts with it through
 * [onReact]; [selected], my reaction to the story, is ringed (reacting with it again takes it
 * back, as the view model does).
 */
@Composable
fun storyReactionRow(selected: String, onReact: (String) -> Unit, modifier: Modifier?) {
    Row(
        (modifier ?: Modifier)
            .clip(RoundedCornerShape(24.dp))
            .background(Color.Black.copy(alpha = 0.45f))
            .border(1.dp, Color.White.copy(alpha = 0.12f), RoundedCornerShape(24.dp))
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        storyQuickReactions.forEach { emoji ->
            val mine = emoji == selected
            Text(
                emoji,
                fontSize = 22.sp,
                modifier = Modifier
                    .clip(CircleShape)
                    .background(if (mine) Palette.primaryAccent().copy(alpha = 0.28f) else Color.Transparent)
                    .border(if (mine) 1.5.dp else 0.dp, if (mine) Palette.primaryAccent() else Color.Transparent, CircleShape)
                    .clickable { onReact(emoji) }
                    .padding(6.dp),
            )
        }
    }
}

/**
 * The reply field under another's open story: [text] typed to [authorName], with [onTextChange];
 * [onFocusChange] tells when the keyboard is up (the story holds still meanwhile). The send
 * button runs [onSend]; while [sending] it shows a spinner and the field is locked.
 */
@Composable
fun storyReplyBar(
    authorName: String,
    text: String,
    onTextChange: (String) -> Unit,
    sending: Boolean,
    onFocusChange: (Boolean) -> Unit,
    onSend: () -> Unit,
    modifier: Modifier?,
) {
    val shape = RoundedCornerShape(24.dp)
    Row(
        (modifier ?: Modifier)
            .fillMaxWidth()
            .clip(shape)
            .background(Color.Black.copy(alpha = 0.55f))
            .border(1.dp, Color.White.copy(alpha = 0.18f), shape)
            .padding(start = 16.dp, end = 6.dp, top = 6.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.weight(1f)) {
            if (text.isEmpty()) {
                Text(
                    "Ответить ${authorName.ifBlank { "автору" }}…",
                    color = Color.White.copy(alpha = 0.55f),
                    fontSize = 15.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            BasicTextField(
                value = text,
                onValueChange = onTextChange,
                enabled = !sending,
                modifier = Modifier
                    .fillMaxWidth()
                    .onFocusChanged { onFocusChange(it.isFocused) },
                textStyle = TextStyle(color = Color.White, fontSize = 15.sp),
                cursorBrush = SolidColor(Color.White),
                maxLines = 4,
            )
        }
        Spacer(Modifier.width(8.dp))
        Box(
            Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(Palette.primaryAccent().copy(alpha = if (text.isBlank()) 0.25f else 0.85f))
                .clickable(enabled = !sending && text.isNotBlank(), onClick = onSend),
            contentAlignment = Alignment.Center,
        ) {
            if (sending) {
                androidx.compose.material3.CircularProgressIndicator(Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
            } else {
                Icon(androidx.compose.material.icons.Icons.Default.Send, contentDescription = "Отправить", tint = Color.White, modifier = Modifier.size(20.dp))
            }
        }
    }
}

/**
 * The first circle of the story row: a "+" in an accent ring with «Ваша история» under
 * it; a tap calls [onClick] (the story creator). Sized like storyCircle so the row lines up.
 */
@Composable
@JvmName("addStoryCircle")
fun addStoryCircle(onClick: () -> Unit) {
    Column(
        modifier = Modifier.width(72.dp).clickable { onClick() },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(66.dp)
                .clip(CircleShape)
                .background(Palette.primary.copy(alpha = 0.14f))
                .border(2.dp, Palette.primary.copy(alpha = 0.6f), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Default.Add, contentDescription = "Добавить историю", tint = Palette.primary, modifier = Modifier.size(28.dp))
        }
        Spacer(Modifier.height(6.dp))
        Text("Ваша история", color = Palette.textSecondary, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * The stories screen's header: [title] and [subtitle] in the theme's colours, drawn at [alpha]. Its restart lambda is
 * ChannelComposableLambda kind 2. (Only the arguments are known: the look is a guess; [viewModel] is not read.)
 */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
fun storiesHeader(
    viewModel: su.garrotec.viewmodel.GarrotecViewModel, title: String, subtitle: String, theme: ThemeColors, alpha: Float,
    composer: Composer, changed: Int,
) = composer.restartable(-1121602458, keyboard.ui.ChannelComposableLambda(viewModel, title, subtitle, theme, alpha, changed) as (Composer, Int) -> Unit) {
    Column(Modifier.alpha(alpha).padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(title, color = theme.text, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        if (subtitle.isNotEmpty()) Text(subtitle, color = theme.muted, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
