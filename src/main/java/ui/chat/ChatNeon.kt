package ui.chat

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

/**
 * Icon button of the neon chat bars (top bar actions, composer attach and emoji toggles): the icon
 * in [tint] on a rounded pad that lights up in the accent while [active], an optional [badge] dot in
 * the top-end corner, and an optional long-press action.
 */
@OptIn(ExperimentalFoundationApi::class)
@JvmName("NeonIconButton")
@Composable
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
) {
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
fun NeonActionPill(
    colors: ChatColors,
    modifier: Modifier?,
    opacity: Float,
    content: @Composable RowScope.() -> Unit,
) {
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

