package ui.chat

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import app.ui.compose.restartable
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.draw.shadow
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

/**
 * Icon button of the neon chat bars (top bar actions, composer attach and emoji toggles): the icon
 * in [tint] on a rounded pad that lights up in the accent while [active], an optional [badge] dot in
 * the top-end corner, and an optional long-press action.
 */
@OptIn(ExperimentalFoundationApi::class)
@JvmName("NeonIconButton")
@Composable
@NonRestartableComposable
fun NeonIconButton(
    icon: ImageVector,
    label: String,
    palette: NeonPalette,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tint: Color = Color(palette.textSec.toULong()),
    active: Boolean = false,
    cornerRadius: Dp = Dimens.maxSize.dp,
    size: Dp = Dimens.iconSize.dp,
    badge: Color? = null,
    onLongClick: (() -> Unit)? = null,
) = currentComposer.restartable(-116445821, IconLambda(icon, label, palette, onClick, modifier, tint.value.toLong(), active, cornerRadius.value, size.value, badge, onLongClick, 0, 0, 0) as (Composer, Int) -> Unit) {
    val accent = Color(palette.accent.toULong())
    Box(
        modifier
            .clip(RoundedCornerShape(cornerRadius))
            .background(if (active) accent.copy(alpha = 0.18f) else Color.Transparent)
            .combinedClickable(onClick = onClick, onLongClick = onLongClick)
            .padding(6.dp),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = label,
            tint = if (active) accent else tint,
            modifier = Modifier.size(size),
        )
        if (badge != null) {
            Box(
                Modifier
                    .align(Alignment.TopEnd)
                    .size(7.dp)
                    .background(badge, CircleShape),
            )
        }
    }
}

/**
 * Status chip of the chat's top bar (device risks, what the peer is listening to, «онлайн»): the
 * [text] in a pill of the chat [colors] whose border and dot glow in [glowColor] (the accent when
 * null) while [active]; a tap runs [onClick] when there is one.
 */
@JvmName("NeonStatusChip")
@Composable
@NonRestartableComposable
fun NeonStatusChip(
    text: String,
    colors: ChatColors,
    modifier: Modifier = Modifier,
    glowColor: Color? = null,
    active: Boolean = true,
    onClick: (() -> Unit)? = null,
) = currentComposer.restartable(-1520365148, ChatComposable(text, colors, modifier, glowColor, active, onClick, 0, 0, 0) as (Composer, Int) -> Unit) {
    val glow = glowColor ?: colors.accent
    val shape = RoundedCornerShape(50)
    Row(
        modifier
            .clip(shape)
            .background(colors.composer.copy(alpha = 0.85f))
            .border(1.dp, glow.copy(alpha = if (active) 0.7f else 0.25f), shape)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 10.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(6.dp).background(if (active) glow else glow.copy(alpha = 0.4f), CircleShape))
        Spacer(Modifier.width(6.dp))
        Text(text, color = Color.White.copy(alpha = if (active) 0.95f else 0.6f), fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * Pill of the neon chat bars that holds a row of actions ([content]): the palette's glass fill
 * under a hairline border that turns hot and glows more the higher [elevation] (dp) is.
 */
@JvmName("NeonActionPill")
@Composable
fun NeonActionPill(
    palette: NeonPalette,
    modifier: Modifier?,
    elevation: Float,
    content: @Composable RowScope.() -> Unit,
) {
    val accent = Color(palette.accent.toULong())
    val shape = RoundedCornerShape(50)
    Row(
        (modifier ?: Modifier)
            .shadow(elevation.dp, shape, ambientColor = accent, spotColor = accent)
            .clip(shape)
            .background(Color((if (elevation >= 4f) palette.glassFillStrong else palette.glassFill).toULong()))
            .border(1.dp, Color((if (elevation >= 4f) palette.hairlineHot else palette.hairline).toULong()), shape)
            .padding(horizontal = 4.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

/**
 * The same pill over a chat theme's colours: the composer colour at [opacity] as the fill and the
 * accent as a faint border.
 */
@JvmName("NeonActionPill")
@Composable
@NonRestartableComposable
fun NeonActionPill(
    colors: ChatColors,
    modifier: Modifier?,
    opacity: Float,
    content: @Composable RowScope.() -> Unit,
) = currentComposer.restartable(1406349250, MixedComposable(colors, modifier, opacity, content as ComposableLambda, 0) as (Composer, Int) -> Unit) {
    val shape = RoundedCornerShape(50)
    Row(
        (modifier ?: Modifier)
            .clip(shape)
            .background(Color(colors.getComposer_0d7_KjU().toULong()).copy(alpha = opacity.coerceIn(0f, 1f)))
            .border(1.dp, Color(colors.getAccent_0d7_KjU().toULong()).copy(alpha = 0.35f), shape)
            .padding(horizontal = 4.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}


/** A hairline rule of the neon chat panels, in the palette's hairline colour. */
@Composable
fun NeonDivider(palette: NeonPalette, modifier: Modifier) = currentComposer.restartable(-1720164813, pelvivel.ComposableDispatcher(palette, modifier, 0, 14) as (Composer, Int) -> Unit) {
    androidx.compose.material3.HorizontalDivider(modifier, thickness = 1.dp, color = Color(palette.hairline.toULong()))
}
