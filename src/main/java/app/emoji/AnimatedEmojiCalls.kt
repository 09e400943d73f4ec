package app.emoji

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.TextUnit
import app.ui.compose.emit

/**
 * [AnimatedEmoji] called with an explicit composer (the emoji cells of GridItemContent); bit i of
 * [default] set means parameter i takes its default.
 */
@Suppress("UNUSED_PARAMETER")
fun AnimatedEmoji(
    emoji: String, modifier: Modifier?, fontSize: TextUnit, mode: AnimationMode, interactive: Boolean, gravity: Boolean,
    sparkle: Boolean, clipboardKey: String?, showCountBadge: Boolean, composer: Composer, changed: Int, default: Int,
) = composer.emit {
    AnimatedEmoji(
        emoji,
        if (default and 2 != 0 || modifier == null) Modifier else modifier,
        fontSize,
        if (default and 8 != 0) AnimationMode.LOOP else mode,
        if (default and 16 != 0) true else interactive,
        if (default and 32 != 0) true else gravity,
        if (default and 64 != 0) false else sparkle,
        if (default and 128 != 0) null else clipboardKey,
        if (default and 256 != 0) false else showCountBadge,
    )
}
