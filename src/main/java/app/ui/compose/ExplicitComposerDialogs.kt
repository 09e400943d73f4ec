/*
 * Forwards explicit-composer calls to material3 Surface, TextButton, Button, OutlinedButton,
 * AlertDialog and CircularProgressIndicator, to foundation Image and to the window Dialog. Each
 * wrapper calls its real composable inside composer.emit and settles every argument against the
 * default mask first. A set bit gives the library default. A clear bit gives the caller's value
 * after colorOf, dpOf or a slot cast has turned it into the type the library expects. The changed
 * arguments are accepted but not read. Row content for the buttons goes through rowSlot, and other
 * content goes through slot.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonElevation
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/*
 * Explicit-composer calls (see ExplicitComposerCalls.kt) of material3 Surface, TextButton,
 * OutlinedButton, AlertDialog and the window Dialog. Colour and Dp arguments come either as their
 * value classes or the way the compiled code passes them (a packed Long colour, a Float of dp).
 * Bit i of "default" set means parameter i takes its default value.
 */


private fun colorOf(value: Any?): Color = when (value) {
    is Color -> value
    is Long -> Color(value.toULong())
    else -> Color.Unspecified
}

/**
 * Works like colorOf: a Dp passes through, and a Float or Int is read as that many dp, so 8f and 8
 * both give 8.dp. Null or any other type gives Dp.Unspecified instead of failing.
 */
private fun dpOf(value: Any?): Dp = when (value) {
    is Dp -> value
    is Float -> value.dp
    is Int -> value.dp
    else -> Dp.Unspecified
}

/**
 * Null stays null, so optional slots such as dismissButton can be handed straight on. Callers
 * whose slot is required add !! after it.
 */
@Suppress("UNCHECKED_CAST")
private fun slot(content: Any?): (@Composable () -> Unit)? = content as (@Composable () -> Unit)?

@Suppress("UNCHECKED_CAST")
// Through a generic cast: a cast to the function type checks the arity, which a ComposableLambda (a Function2 as well) fails;
// under Robolectric a ComposableLambda does not pass as a Function3 either, so its scoped invoke is looked up and called
// from a row lambda of its own.
private fun rowSlot(content: Any): @Composable RowScope.() -> Unit =
    if (content is androidx.compose.runtime.internal.ComposableLambda) {
        // Reflection finds the three-argument invoke that takes the receiver as Any, then the
        // Composer, then a primitive int. getMethod throws NoSuchMethodException if there is none,
        // and the lookup repeats on every rowSlot call.
        val invoke = content.javaClass.getMethod("invoke", Any::class.java, Composer::class.java, Int::class.javaPrimitiveType)
        // The new lambda hands the found method its own RowScope receiver and the composer current
        // at that moment, with 0 as the changed flags.
        val slot: @Composable RowScope.() -> Unit = { invoke.invoke(content, this, androidx.compose.runtime.currentComposer, 0) }
        slot
    } else uncheckedSlot(content)

/**
 * T is erased, so this cast is not checked here; any mismatch shows up later, where the returned
 * value is used.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> uncheckedSlot(content: Any): T = content as T

/** material3 Surface, called with an explicit composer. */
fun Surface_T9BRK9s(
    modifier: Modifier?,
    shape: Shape?,
    color: Any?,
    contentColor: Any?,
    tonalElevation: Any?,
    shadowElevation: Any?,
    border: BorderStroke?,
    content: Any,
    composer: Composer,
    changed: Int,
    default: Int,
) {
    // Bits 0 to 6 of default match modifier through border. The content is parameter 7 and is
    // never defaulted.
    composer.emit {
        // This is resolved before the call because bit 3 depends on it. With default = 0b1100
        // (bits 2 and 3), the surface gets the theme surface colour and contentColorFor of that
        // same colour. With bit 3 alone set, the caller's colour is paired with its matching
        // content colour.
        val surfaceColor = if (default.isDefault(2)) MaterialTheme.colorScheme.surface else colorOf(color)
        // The arguments are positional in material3's order. A null modifier or shape falls back
        // to Modifier or RectangleShape even when its bit is clear, while a clear bit 6 passes
        // border through, null included.
        Surface(
            if (default.isDefault(0) || modifier == null) Modifier else modifier,
            if (default.isDefault(1) || shape == null) RectangleShape else shape,
            surfaceColor,
            if (default.isDefault(3)) contentColorFor(surfaceColor) else colorOf(contentColor),
            if (default.isDefault(4)) 0.dp else dpOf(tonalElevation),
            if (default.isDefault(5)) 0.dp else dpOf(shadowElevation),
            if (default.isDefault(6)) null else border,
            slot(content)!!,
        )
    }
}

/** material3 TextButton, called with an explicit composer. */
fun TextButton(
    onClick: () -> Unit,
    modifier: Modifier?,
    enabled: Boolean,
    shape: Shape?,
    colors: ButtonColors?,
    elevation: ButtonElevation?,
    border: BorderStroke?,
    contentPadding: PaddingValues?,
    interactionSource: MutableInteractionSource?,
    content: Any,
    composer: Composer,
    changed: Int,
    default: Int,
) {
    // onClick is parameter 0 and is always passed as given, so the mask is read from bit 1
    // (modifier) to bit 8 (interactionSource).
    composer.emit {
        // For example, default = 0b10010 (bits 1 and 4) gives Modifier and
        // ButtonDefaults.textButtonColors(), and everything else comes from the caller. A null
        // shape, colors or contentPadding also falls back whatever its bit, and a set bit 5 gives
        // a null elevation.
        TextButton(
            onClick,
            if (default.isDefault(1) || modifier == null) Modifier else modifier,
            if (default.isDefault(2)) true else enabled,
            if (default.isDefault(3) || shape == null) ButtonDefaults.textShape else shape,
            if (default.isDefault(4) || colors == null) ButtonDefaults.textButtonColors() else colors,
            if (default.isDefault(5)) null else elevation,
            if (default.isDefault(6)) null else border,
            if (default.isDefault(7) || contentPadding == null) ButtonDefaults.TextButtonContentPadding else contentPadding,
            if (default.isDefault(8)) null else interactionSource,
            rowSlot(content),
        )
    }
}

/** material3 Button, called with an explicit composer. */
fun Button(
    onClick: () -> Unit,
    modifier: Modifier?,
    enabled: Boolean,
    shape: Shape?,
    colors: ButtonColors?,
    elevation: ButtonElevation?,
    border: BorderStroke?,
    contentPadding: PaddingValues?,
    interactionSource: MutableInteractionSource?,
    content: Any,
    composer: Composer,
    changed: Int,
    default: Int,
) {
    // The mask layout is the same as TextButton's, bits 1 to 8, but with the filled-button
    // defaults.
    composer.emit {
        // A set bit 5 gives ButtonDefaults.buttonElevation(). With bit 5 clear, the elevation
        // argument is passed as given, so a null there is handed on as null rather than replaced
        // by the default.
        Button(
            onClick,
            if (default.isDefault(1) || modifier == null) Modifier else modifier,
            if (default.isDefault(2)) true else enabled,
            if (default.isDefault(3) || shape == null) ButtonDefaults.shape else shape,
            if (default.isDefault(4) || colors == null) ButtonDefaults.buttonColors() else colors,
            if (default.isDefault(5)) ButtonDefaults.buttonElevation() else elevation,
            if (default.isDefault(6)) null else border,
            if (default.isDefault(7) || contentPadding == null) ButtonDefaults.ContentPadding else contentPadding,
            if (default.isDefault(8)) null else interactionSource,
            rowSlot(content),
        )
    }
}

/** material3 OutlinedButton, called with an explicit composer. */
fun OutlinedButton(
    onClick: () -> Unit,
    modifier: Modifier?,
    enabled: Boolean,
    shape: Shape?,
    colors: ButtonColors?,
    elevation: ButtonElevation?,
    border: BorderStroke?,
    contentPadding: PaddingValues?,
    interactionSource: MutableInteractionSource?,
    content: Any,
    composer: Composer,
    changed: Int,
    default: Int,
) {
    composer.emit {
        // This is resolved first because the default border is built from it. With bits 2 and 6
        // set, the border is outlinedButtonBorder(true); with bit 2 clear, bit 6 set and enabled
        // false, it is outlinedButtonBorder(false).
        val isEnabled = if (default.isDefault(2)) true else enabled
        // A clear bit 6 passes the caller's border, null included, instead of the outlined
        // default.
        OutlinedButton(
            onClick,
            if (default.isDefault(1) || modifier == null) Modifier else modifier,
            isEnabled,
            if (default.isDefault(3) || shape == null) ButtonDefaults.outlinedShape else shape,
            if (default.isDefault(4) || colors == null) ButtonDefaults.outlinedButtonColors() else colors,
            if (default.isDefault(5)) null else elevation,
            if (default.isDefault(6)) ButtonDefaults.outlinedButtonBorder(isEnabled) else border,
            if (default.isDefault(7) || contentPadding == null) ButtonDefaults.ContentPadding else contentPadding,
            if (default.isDefault(8)) null else interactionSource,
            rowSlot(content),
        )
    }
}

/** material3 AlertDialog, called with an explicit composer. */
fun AlertDialog_Oix01E0(
    onDismissRequest: () -> Unit,
    confirmButton: Any,
    modifier: Modifier?,
    dismissButton: Any?,
    icon: Any?,
    title: Any?,
    text: Any?,
    shape: Shape?,
    containerColor: Any?,
    iconContentColor: Any?,
    titleContentColor: Any?,
    textContentColor: Any?,
    tonalElevation: Any?,
    properties: DialogProperties?,
    composer: Composer,
    changed: Int,
    changed1: Int,
    default: Int,
) {
    // Bits 2 (modifier) to 13 (properties) are read. onDismissRequest and confirmButton, at bits 0
    // and 1, are always taken as given, and changed and changed1 are not read.
    composer.emit {
        // confirmButton goes through slot and !!, so it must be present. For the optional slots, a
        // set bit or a null argument gives null. The four colours go through colorOf, so a clear
        // bit with a null colour gives Color.Unspecified rather than the AlertDialogDefaults
        // colour; tonalElevation goes through dpOf in the same way.
        AlertDialog(
            onDismissRequest,
            slot(confirmButton)!!,
            if (default.isDefault(2) || modifier == null) Modifier else modifier,
            if (default.isDefault(3)) null else slot(dismissButton),
            if (default.isDefault(4)) null else slot(icon),
            if (default.isDefault(5)) null else slot(title),
            if (default.isDefault(6)) null else slot(text),
            if (default.isDefault(7) || shape == null) AlertDialogDefaults.shape else shape,
            if (default.isDefault(8)) AlertDialogDefaults.containerColor else colorOf(containerColor),
            if (default.isDefault(9)) AlertDialogDefaults.iconContentColor else colorOf(iconContentColor),
            if (default.isDefault(10)) AlertDialogDefaults.titleContentColor else colorOf(titleContentColor),
            if (default.isDefault(11)) AlertDialogDefaults.textContentColor else colorOf(textContentColor),
            if (default.isDefault(12)) AlertDialogDefaults.TonalElevation else dpOf(tonalElevation),
            if (default.isDefault(13) || properties == null) DialogProperties() else properties,
        )
    }
}

/** The window Dialog, called with an explicit composer. */
fun Dialog(onDismissRequest: () -> Unit, properties: DialogProperties?, content: Any, composer: Composer, changed: Int, default: Int) {
    // Only bit 1 is read; onDismissRequest at bit 0 and the content at bit 2 are never defaulted.
    composer.emit {
        // A null properties also becomes a fresh DialogProperties(), whatever bit 1 says.
        Dialog(onDismissRequest, if (default.isDefault(1) || properties == null) DialogProperties() else properties, slot(content)!!)
    }
}

/** material3 CircularProgressIndicator, called with an explicit composer. */
fun CircularProgressIndicator_LxG7B9w(
    modifier: Modifier?,
    color: Any?,
    strokeWidth: Any?,
    trackColor: Any?,
    strokeCap: Int,
    composer: Composer,
    changed: Int,
    default: Int,
) {
    // Bits 0 to 4 cover modifier, color, strokeWidth, trackColor and strokeCap. The colours and
    // the width accept packed forms through colorOf and dpOf.
    composer.emit {
        // This is the indeterminate overload, so no progress value is passed. Each default is the
        // circular value from ProgressIndicatorDefaults.
        CircularProgressIndicator(
            if (default.isDefault(0) || modifier == null) Modifier else modifier,
            if (default.isDefault(1)) ProgressIndicatorDefaults.circularColor else colorOf(color),
            if (default.isDefault(2)) ProgressIndicatorDefaults.CircularStrokeWidth else dpOf(strokeWidth),
            if (default.isDefault(3)) ProgressIndicatorDefaults.circularIndeterminateTrackColor else colorOf(trackColor),
            if (default.isDefault(4)) ProgressIndicatorDefaults.CircularIndeterminateStrokeCap else when (strokeCap) {
                // The stroke cap arrives as an Int: 1 maps to StrokeCap.Round, 2 to Square, and 0
                // or any other number to Butt.
                1 -> StrokeCap.Round
                2 -> StrokeCap.Square
                else -> StrokeCap.Butt
            },
        )
    }
}

/** foundation Image of a bitmap, called with an explicit composer. */
fun Image_5h_nEew(
    bitmap: ImageBitmap,
    contentDescription: String?,
    modifier: Modifier?,
    alignment: Alignment?,
    contentScale: ContentScale?,
    alpha: Float,
    colorFilter: ColorFilter?,
    filterQuality: Int,
    composer: Composer,
    changed: Int,
    default: Int,
) {
    // bitmap and contentDescription, at bits 0 and 1, are always taken as given; bits 2 to 7 cover
    // modifier through filterQuality.
    composer.emit {
        // A null alignment or contentScale falls back to Center or Fit even with its bit clear.
        // alpha is a plain Float, so with bit 5 clear it is used as given, 0f included.
        Image(
            bitmap,
            contentDescription,
            if (default.isDefault(2) || modifier == null) Modifier else modifier,
            if (default.isDefault(3) || alignment == null) Alignment.Center else alignment,
            if (default.isDefault(4) || contentScale == null) ContentScale.Fit else contentScale,
            if (default.isDefault(5)) DefaultAlpha else alpha,
            if (default.isDefault(6)) null else colorFilter,
            if (default.isDefault(7)) DrawScope.DefaultFilterQuality else when (filterQuality) {
                // The filter quality arrives as an Int: 0 gives None, 1 Low, 2 Medium, and 3 or
                // any other number High. A set bit 7 uses DrawScope.DefaultFilterQuality instead.
                0 -> FilterQuality.None
                1 -> FilterQuality.Low
                2 -> FilterQuality.Medium
                else -> FilterQuality.High
            },
        )
    }
}
