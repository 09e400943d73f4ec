package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.ThemeAccents
import ui.lios.LiosGlassButton

/** The main action of a pair of glass buttons, in the user's accent. */
@Composable
fun PrimaryActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    height: Dp = 54.dp
) {
    LiosGlassButton(text = text, onClick = onClick, modifier = modifier, icon = icon, tint = ThemeAccents.getPrimaryState(), height = height)
}

/** The other action of a pair of glass buttons, in violet. */
@Composable
fun SecondaryActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    height: Dp = 54.dp
) {
    LiosGlassButton(text = text, onClick = onClick, modifier = modifier, icon = icon, tint = ThemeAccents.accentViolet, height = height)
}
