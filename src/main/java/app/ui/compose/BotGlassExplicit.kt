package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/*
 * The bots' glass controls called with an explicit composer, as the compiled-style dialog bodies call them
 * (JoinChannelContent). The last int of each is the default mask: a set bit leaves that argument at its default.
 */

/** [BotGlassField] with the composer passed in. */
@JvmName("BotGlassFieldIn")
fun BotGlassField(
    value: String, onValueChange: (String) -> Unit, placeholder: String, modifier: Modifier?, icon: ImageVector?, label: String?,
    maxLength: Int, singleLine: Boolean, imeAction: ImeAction, onImeAction: (() -> Unit)?, readOnly: Boolean, trailing: Any?,
    minHeight: Float, composer: Composer, changed: Int, changed1: Int, default: Int,
) = composer.emit {
    BotGlassField(
        value, onValueChange, if (default.isDefault(2)) "" else placeholder, if (default.isDefault(3)) Modifier else modifier ?: Modifier,
        if (default.isDefault(4)) null else icon, if (default.isDefault(5)) null else label, if (default.isDefault(6)) 0 else maxLength,
        if (default.isDefault(7)) true else singleLine, if (default.isDefault(8)) ImeAction.Default else imeAction,
        if (default.isDefault(9)) null else onImeAction, if (default.isDefault(10)) false else readOnly,
        if (default.isDefault(11)) null else ui.chat.composableCast<(@Composable () -> Unit)?>(trailing),
        if (default.isDefault(12)) 56.dp else minHeight.dp,
    )
}

/** [BotGlassPill] with the composer passed in and its tint packed in a long (0: the pill's accent). */
@JvmName("BotGlassPillPackedIn")
fun BotGlassPill(
    text: String, onClick: () -> Unit, modifier: Modifier?, icon: ImageVector?, tint: Long, selected: Boolean, enabled: Boolean,
    height: Dp, composer: Composer, changed: Int, default: Int,
) = BotGlassPill(text, onClick, modifier, icon, if (tint == 0L) Color.Unspecified else Color(tint.toULong()), selected, enabled, height, composer, changed, default)

/** [BotGlassPill] with the composer passed in. */
@JvmName("BotGlassPillIn")
fun BotGlassPill(
    text: String, onClick: () -> Unit, modifier: Modifier?, icon: ImageVector?, tint: Color, selected: Boolean, enabled: Boolean,
    height: Dp, composer: Composer, changed: Int, default: Int,
) = composer.emit {
    BotGlassPill(
        text, onClick, if (default.isDefault(2)) Modifier else modifier ?: Modifier, if (default.isDefault(3)) null else icon,
        if (default.isDefault(4)) Color.Unspecified else tint, if (default.isDefault(5)) false else selected,
        if (default.isDefault(6)) true else enabled, if (default.isDefault(7)) 44.dp else height,
    )
}

/** [BotGradientButton] with the composer passed in. */
@JvmName("BotGradientButtonIn")
fun BotGradientButton(
    text: String, onClick: () -> Unit, modifier: Modifier?, icon: ImageVector?, enabled: Boolean, height: Float,
    composer: Composer, changed: Int, default: Int,
) = composer.emit {
    BotGradientButton(
        text, onClick, if (default.isDefault(2)) Modifier else modifier ?: Modifier, if (default.isDefault(3)) null else icon,
        if (default.isDefault(4)) true else enabled, if (default.isDefault(5)) 54.dp else height.dp,
    )
}
