package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import app.theme.ThemeAccents

/** The warm accent of the glass pills (the revoke pill of a mini-app row): the theme's peach. */
val warmColor: Color get() = ThemeAccents.accentPeach

/**
 * [BotGlassPill] as the compiled-style rows call it: a null [modifier] is the plain Modifier and a
 * packed [tint] of 0 (the tint left out) is the pill's default accent.
 */
@Composable
@JvmName("BotGlassPillPacked")
fun BotGlassPill(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier?,
    icon: ImageVector?,
    tint: Long,
    selected: Boolean,
    enabled: Boolean,
    height: Dp,
) {
    BotGlassPill(text, onClick, modifier, icon, if (tint == 0L) Color.Unspecified else Color(tint.toULong()), selected, enabled, height)
}

/** [BotGlassPill] with a null [modifier] standing for the plain Modifier. */
@Composable
@JvmName("BotGlassPillNullable")
fun BotGlassPill(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier?,
    icon: ImageVector?,
    tint: Color,
    selected: Boolean,
    enabled: Boolean,
    height: Dp,
) {
    BotGlassPill(text, onClick, modifier ?: Modifier, icon, tint, selected, enabled, height)
}
