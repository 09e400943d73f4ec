@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.compose

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CoroutineScope

/*
 * More explicit-composer calls (see ExplicitComposerCalls.kt): the layout and icon composables and
 * the Modifier steps that the compiled-style (Composer, Int) classes call through their JVM
 * facades (RowKt, SpacerKt, BoxKt, IconKt, IconButtonKt, SizeKt, PaddingKt, ComposableLambdaKt).
 * Bit i of "default" set means parameter i takes its default value.
 */


/** The measure policy of a Row with these arrangement and alignment, called with an explicit composer. */
fun rowMeasurePolicy(
    horizontalArrangement: Arrangement.Horizontal,
    verticalAlignment: Alignment.Vertical,
    composer: Composer,
    changed: Int,
): MeasurePolicy = composer.call { androidx.compose.foundation.layout.rowMeasurePolicy(horizontalArrangement, verticalAlignment) }

/**
 * A remembered composable lambda for [block] under [key], called with an explicit composer. A [block] that is a
 * composable lambda already (a composable lambda literal) is handed on as it is: wrapped twice, the outer one
 * would have to call the inner one as a FunctionN, which it is not under Robolectric.
 */
fun rememberComposableLambda(key: Int, tracked: Boolean, block: Any, composer: Composer, changed: Int): ComposableLambda =
    block as? ComposableLambda ?: composer.call { androidx.compose.runtime.internal.rememberComposableLambda(key, tracked, block) }

/** foundation Spacer, called with an explicit composer. */
fun Spacer(modifier: Modifier, composer: Composer, changed: Int) {
    composer.emit { androidx.compose.foundation.layout.Spacer(modifier) }
}

/** foundation Box without content, called with an explicit composer. */
fun Box(modifier: Modifier, composer: Composer, changed: Int) {
    composer.emit { Box(modifier) }
}

/** material3 Icon (vector), called with an explicit composer. */
fun Icon_ww6aTOc(
    imageVector: ImageVector,
    contentDescription: String?,
    modifier: Modifier?,
    tint: Color,
    composer: Composer,
    changed: Int,
    default: Int,
) {
    composer.emit {
        Icon(
            imageVector,
            contentDescription,
            if (default.isDefault(2) || modifier == null) Modifier else modifier,
            if (default.isDefault(3)) LocalContentColor.current else tint,
        )
    }
}

/** material3 Icon (vector) with a packed colour, called with an explicit composer. */
fun Icon_ww6aTOc(
    imageVector: ImageVector,
    contentDescription: String?,
    modifier: Modifier?,
    tint: Long,
    composer: Composer,
    changed: Int,
    default: Int,
) = Icon_ww6aTOc(imageVector, contentDescription, modifier, Color(tint.toULong()), composer, changed, default)

/** material3 IconButton, called with an explicit composer. */
fun IconButton(
    onClick: () -> Unit,
    modifier: Modifier?,
    enabled: Boolean,
    colors: IconButtonColors?,
    interactionSource: MutableInteractionSource?,
    content: Any,
    composer: Composer,
    changed: Int,
    default: Int,
) {
    composer.emit {
        IconButton(
            onClick,
            if (default.isDefault(1) || modifier == null) Modifier else modifier,
            if (default.isDefault(2)) true else enabled,
            if (default.isDefault(3) || colors == null) IconButtonDefaults.iconButtonColors() else colors,
            if (default.isDefault(4)) null else interactionSource,
            @Suppress("UNCHECKED_CAST") (content as @Composable () -> Unit),
        )
    }
}

@JvmName("height_3ABfNKs")
fun height_3ABfNKs(modifier: Modifier, height: Dp): Modifier = modifier.height(height)

@JvmName("padding_qDBjuR0")
fun padding_qDBjuR0(modifier: Modifier, start: Dp, top: Dp, end: Dp, bottom: Dp): Modifier =
    modifier.padding(start, top, end, bottom)

/** A remembered ScrollState starting at [initial], called with an explicit composer. */
fun rememberScrollState(initial: Int, composer: Composer, changed: Int, default: Int): ScrollState =
    composer.call { androidx.compose.foundation.rememberScrollState(if (default.isDefault(0)) 0 else initial) }

/** The IME insets (WindowInsets.ime), read with an explicit composer. */
fun getIme(companion: WindowInsets.Companion, composer: Composer, changed: Int): WindowInsets = composer.call { companion.ime }

/** The system bars insets (WindowInsets.systemBars), read with an explicit composer. */
fun getSystemBars(companion: WindowInsets.Companion, composer: Composer, changed: Int): WindowInsets =
    composer.call { companion.systemBars }

/** The composite key hash of the current group (currentCompositeKeyHash), read with an explicit composer. */
fun currentCompositeKeyHash(composer: Composer, changed: Int): Int = composer.compoundKeyHash

/** material3 HorizontalDivider, called with an explicit composer; the colour may come packed. */
fun HorizontalDivider(modifier: Modifier?, thickness: Any?, color: Any?, composer: Composer, changed: Int, default: Int) {
    composer.emit {
        androidx.compose.material3.HorizontalDivider(
            if (default.isDefault(0) || modifier == null) Modifier else modifier,
            if (default.isDefault(1)) DividerDefaults.Thickness else when (thickness) {
                is Dp -> thickness
                is Float -> Dp(thickness)
                else -> DividerDefaults.Thickness
            },
            if (default.isDefault(2)) DividerDefaults.color else when (color) {
                is Color -> color
                is Long -> Color(color.toULong())
                else -> DividerDefaults.color
            },
        )
    }
}

fun HorizontalDivider_9IZ8Weo(modifier: Modifier?, thickness: Any?, color: Any?, composer: Composer, changed: Int, default: Int) =
    HorizontalDivider(modifier, thickness, color, composer, changed, default)

/** LaunchedEffect keyed on [key1], called with an explicit composer. */
fun LaunchedEffect(key1: Any?, block: Any, composer: Composer, changed: Int) {
    @Suppress("UNCHECKED_CAST")
    val effect = block as suspend CoroutineScope.() -> Unit
    composer.emit { androidx.compose.runtime.LaunchedEffect(key1, effect) }
}

/** LaunchedEffect keyed on [key1] and [key2], called with an explicit composer. */
fun LaunchedEffect(key1: Any?, key2: Any?, block: Any, composer: Composer, changed: Int) {
    @Suppress("UNCHECKED_CAST")
    val effect = block as suspend CoroutineScope.() -> Unit
    composer.emit { androidx.compose.runtime.LaunchedEffect(key1, key2, effect) }
}
