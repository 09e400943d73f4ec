package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents

/**
 * A glass pill button of the bot and mini-app screens: a rounded translucent pill with an optional
 * icon and a one-line label. [tint] colours the icon and the rim (the theme accent when unspecified);
 * a [selected] pill is filled with that colour. A pill that is not [enabled] is dimmed and ignores
 * clicks.
 */
@JvmName("BotGlassPill")
@Composable
@NonRestartableComposable
fun BotGlassPill(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    tint: Color = Color.Unspecified,
    selected: Boolean = false,
    enabled: Boolean = true,
    height: Dp = 44.dp,
) = currentComposer.restartable(78808842, ModifiedIconButtonLambda(text, onClick, modifier, icon, tint.value.toLong(), selected, enabled, height.value, 0, 0) as (Composer, Int) -> Unit) {
    val accent = if (tint.isSpecified) tint else ThemeAccents.getPrimaryState()
    val shape = RoundedCornerShape(height / 2)
    Row(
        modifier = modifier
            .height(height)
            .alpha(if (enabled) 1f else 0.45f)
            .clip(shape)
            .background(if (selected) accent.copy(alpha = 0.22f) else Color.White.copy(alpha = 0.06f), shape)
            .border(BorderStroke(1.dp, accent.copy(alpha = if (selected) 0.6f else 0.28f)), shape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = accent)
            Spacer(Modifier.width(8.dp))
        }
        Text(
            text,
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * A status pill of the bot and mini-app screens: the same glass pill as [BotGlassPill], but not
 * clickable, with its label and rim in [color] and an optional leading [icon].
 */
@JvmName("BotStatusPill")
@Composable
fun BotStatusPill(
    text: String,
    color: Color,
    icon: ImageVector? = null,
) {
    val shape = RoundedCornerShape(14.dp)
    Row(
        modifier = Modifier
            .height(28.dp)
            .clip(shape)
            .background(color.copy(alpha = 0.14f), shape)
            .border(BorderStroke(1.dp, color.copy(alpha = 0.45f)), shape)
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(14.dp), tint = color)
            Spacer(Modifier.width(6.dp))
        }
        Text(
            text,
            color = color,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * A round glass icon button of the bot and mini-app screens: [icon] in [tint] (the theme accent when
 * unspecified) on a translucent circle of [size]; [contentDescription] names it for accessibility.
 * A button that is not [enabled] is dimmed and ignores clicks.
 */
@JvmName("BotCircleButton")
@Composable
@NonRestartableComposable
fun BotCircleButton(
    icon: ImageVector,
    contentDescription: String?,
    onClick: () -> Unit,
    tint: Color = Color.Unspecified,
    size: Dp = 44.dp,
    enabled: Boolean = true,
) = currentComposer.restartable(1611809396, LabeledIconLambda(icon, contentDescription, onClick, tint.value.toLong(), size.value, enabled, 0, 0) as (Composer, Int) -> Unit) {
    val color = if (tint.isSpecified) tint else ThemeAccents.getPrimaryState()
    Box(
        modifier = Modifier
            .size(size)
            .alpha(if (enabled) 1f else 0.45f)
            .clip(CircleShape)
            .background(Color.White.copy(alpha = 0.08f), CircleShape)
            .border(BorderStroke(1.dp, Color.White.copy(alpha = 0.12f)), CircleShape)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = contentDescription, modifier = Modifier.size(size / 2), tint = color)
    }
}

/**
 * The icon tile of a bot or mini-app card: a rounded square washed with [tint], rimmed in it, and the
 * icon in [tint] at its centre. [size] is the tile's side; the icon takes half of it.
 */
@JvmName("BotIconTile")
@Composable
@NonRestartableComposable
fun BotIconTile(
    icon: ImageVector,
    tint: Color,
    size: Dp = 40.dp,
) = currentComposer.restartable(1356919224, SizedContent(icon, tint.value.toLong(), size.value, 0, 0) as (Composer, Int) -> Unit) {
    val shape = RoundedCornerShape(size / 4)
    Box(
        modifier = Modifier
            .size(size)
            .clip(shape)
            .background(Brush.linearGradient(listOf(tint.copy(alpha = 0.28f), tint.copy(alpha = 0.10f))), shape)
            .border(BorderStroke(1.dp, tint.copy(alpha = 0.35f)), shape),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(size / 2), tint = tint)
    }
}

/**
 * One key line of the bot screens: [icon] in a [tint]ed circle, the [label] over the key [value]
 * (one line, long keys end in an ellipsis), and the [glyph] at the end; a click on the row runs
 * [onClick].
 */
@JvmName("BotKeyRow")
@Composable
fun BotKeyRow(
    label: String,
    value: String,
    tint: Color,
    icon: ImageVector,
    glyph: String,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White.copy(alpha = 0.05f))
            .border(BorderStroke(1.dp, Color.White.copy(alpha = 0.10f)), RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(36.dp)
                .background(tint.copy(alpha = 0.16f), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = tint)
        }
        Spacer(Modifier.width(10.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(label, color = ThemeAccents.textSecondary, fontSize = 12.sp, maxLines = 1)
            Text(
                value,
                color = Color.White,
                fontSize = 13.sp,
                fontFamily = FontFamily.Monospace,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Spacer(Modifier.width(8.dp))
        Text(glyph, color = tint, fontSize = 16.sp)
    }
}

/**
 * The main action button of the bot and mini-app screens: a full-width pill filled with the theme's
 * accent gradient, with an optional icon before its label. A button that is not [enabled] is dimmed
 * and ignores clicks.
 */
@JvmName("BotGradientButton")
@Composable
fun BotGradientButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    enabled: Boolean = true,
    height: Dp = 54.dp,
) {
    val shape = RoundedCornerShape(18.dp)
    val brush = Brush.horizontalGradient(listOf(ThemeAccents.getPrimaryState(), ThemeAccents.getSecondaryState()))
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .alpha(if (enabled) 1f else 0.45f)
            .clip(shape)
            .background(brush, shape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 18.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = Color.White)
            Spacer(Modifier.width(8.dp))
        }
        Text(text, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
}

/**
 * The empty state of the bot and mini-app lists: [icon] in an accent-tinted circle, a bold [title],
 * the explanation [sub] under it, and the optional [action] content below.
 */
@Composable
fun BotEmptyState(
    icon: ImageVector,
    title: String,
    sub: String,
    action: (@Composable ColumnScope.() -> Unit)? = null,
) = currentComposer.restartable(-1385104410, pelvivel.ComposableDispatchLambda(icon, title, sub, action, 0, 0, 2) as (Composer, Int) -> Unit) {
    val accent = ThemeAccents.getPrimaryState()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The icon on its accent glow (botGlowIcon, restarted by IconRowContent).
        BotScreens.botGlowIcon(icon, 30.dp, listOf(accent, Color.Transparent))
        Text(title, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
        Text(sub, color = ThemeAccents.textSecondary, fontSize = 13.sp, textAlign = TextAlign.Center)
        if (action != null) {
            action()
        }
    }
}

/**
 * The text field of the bot and mini-app forms: a rounded glass field with an optional leading
 * [icon], the [label] as its floating label and [placeholder] while empty. Input longer than
 * [maxLength] (when above 0) is cut to it. A multi-line field ([singleLine] false) is at least
 * [minHeight] tall. The keyboard shows [imeAction] and runs [onImeAction] for it; [trailing] sits at
 * the end of the field.
 */
@JvmName("BotGlassField")
@Composable
fun BotGlassField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String = "",
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    label: String? = null,
    maxLength: Int = 0,
    singleLine: Boolean = true,
    imeAction: ImeAction = ImeAction.Default,
    onImeAction: (() -> Unit)? = null,
    readOnly: Boolean = false,
    trailing: (@Composable () -> Unit)? = null,
    minHeight: Dp = 56.dp,
) = currentComposer.restartable(
    -1559409136,
    // The restart lambda of the field (TextFieldContent) calls it again with these arguments.
    TextFieldContent(value, onValueChange, placeholder, modifier, icon, label, maxLength, singleLine, imeAction.hashCode(), onImeAction, readOnly, trailing as? ComposableLambda, minHeight.value, 0, 0, 0) as (Composer, Int) -> Unit,
) {
    val accent = ThemeAccents.getPrimaryState()
    OutlinedTextField(
        value = value,
        onValueChange = TruncatingCallback(maxLength, onValueChange),
        modifier = modifier.fillMaxWidth().heightIn(min = minHeight),
        readOnly = readOnly,
        label = label?.let { { Text(it) } },
        placeholder = if (placeholder.isNotEmpty()) { { Text(placeholder, color = ThemeAccents.textMuted) } } else null,
        leadingIcon = icon?.let { { Icon(it, contentDescription = null, tint = accent) } },
        trailingIcon = trailing,
        singleLine = singleLine,
        keyboardOptions = KeyboardOptions(imeAction = imeAction),
        keyboardActions = KeyboardActions(onAny = { onImeAction?.invoke() }),
        shape = RoundedCornerShape(18.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Color.White,
            unfocusedTextColor = Color.White,
            focusedContainerColor = Color.White.copy(alpha = 0.06f),
            unfocusedContainerColor = Color.White.copy(alpha = 0.04f),
            focusedBorderColor = accent.copy(alpha = 0.7f),
            unfocusedBorderColor = Color.White.copy(alpha = 0.14f),
            focusedLabelColor = accent,
            unfocusedLabelColor = ThemeAccents.textSecondary,
            cursorColor = accent,
        ),
    )
}

/**
 * [BotCircleButton] with its icon drawn at [iconSize] instead of half the button: the mini-app screens' top bars
 * use a larger glyph on the same circle.
 */
@Composable
fun BotCircleButton(
    icon: ImageVector,
    contentDescription: String?,
    tint: Color = Color.Unspecified,
    size: Dp = 44.dp,
    iconSize: Dp,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    val color = if (tint.isSpecified) tint else ThemeAccents.getPrimaryState()
    Box(
        modifier = Modifier
            .size(size)
            .alpha(if (enabled) 1f else 0.45f)
            .clip(CircleShape)
            .background(Color.White.copy(alpha = 0.08f), CircleShape)
            .border(BorderStroke(1.dp, Color.White.copy(alpha = 0.12f)), CircleShape)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = contentDescription, modifier = Modifier.size(iconSize), tint = color)
    }
}

/**
 * The accent icon of the mini-app showcase's "create" card: [icon] in white on a rounded square filled with the
 * theme's primary-to-pink gradient; [size] is the square's side.
 */
@Composable
fun BotGradientIcon(icon: ImageVector, size: Dp = 48.dp) {
    val shape = RoundedCornerShape(size / 3)
    Box(
        modifier = Modifier
            .size(size)
            .clip(shape)
            .background(Brush.linearGradient(listOf(ThemeAccents.getPrimaryState(), ThemeAccents.accentPink)), shape),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(size / 2), tint = Color.White)
    }
}

/**
 * A rounded-square glass icon button of the mini-app cards (open, edit, ...): [icon] in the theme accent,
 * named [contentDescription]; a tap runs [onClick].
 */
@Composable
fun BotIconButton(icon: ImageVector, contentDescription: String, onClick: () -> Unit, size: Dp = 40.dp) {
    val shape = RoundedCornerShape(size / 3)
    Box(
        modifier = Modifier
            .size(size)
            .clip(shape)
            .background(Color.White.copy(alpha = 0.08f), shape)
            .border(BorderStroke(1.dp, Color.White.copy(alpha = 0.12f)), shape)
            .clickable(onClickLabel = contentDescription, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = contentDescription, modifier = Modifier.size(size / 2), tint = ThemeAccents.getPrimaryState())
    }
}

/**
 * The header of a section on the bot screens: the [title] in caps, the item [count] beside it when
 * known, and the optional [trailing] content at the end of the row. (Guessed: the layout; only the
 * arguments are known from ComposableCallWrapper kind 3.)
 */
@JvmName("BotSectionHeader")
@Composable
fun BotSectionHeader(
    title: String,
    count: Int? = null,
    trailing: (@Composable RowScope.() -> Unit)? = null,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            title.uppercase(),
            color = ThemeAccents.textSecondary,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 1.sp,
        )
        if (count != null) {
            Spacer(Modifier.width(6.dp))
            Text(count.toString(), color = ThemeAccents.getPrimaryState(), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        }
        Spacer(Modifier.weight(1f))
        if (trailing != null) {
            trailing()
        }
    }
}

/**
 * [BotsBackdrop] run in [composer]'s group, in a restart group of its own whose restart lambda is ModifierRecompose
 * 2. (ModifierRecompose names it BotsScreen; that it is this backdrop (in the theme's colour) is a guess: of the bots composables it is the
 * one that takes only a modifier.)
 */
fun BotsScreen(modifier: Modifier, composer: androidx.compose.runtime.Composer, changed: Int) =
    composer.restartable(-310275413, ui.lios.ModifierRecompose(modifier, changed, 2) as (androidx.compose.runtime.Composer, Int) -> Unit) {
        BotsBackdrop(null)
    }
