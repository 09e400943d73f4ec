/*
 * Lets callers that pass a composer and bit masks reach the material3 and foundation composables.
 * Each wrapper turns the masks back into ordinary arguments. A set bit, or a null for some
 * reference parameters, puts the library default in place. Packed values, such as a TextUnit held
 * in a Long and a TextOverflow held in an Int, are unpacked on the way. The Text__4IGK_g overload
 * that takes a TextOverflow turns it into 1, 2 or 3 and hands off to the Int overload, which turns
 * it back with textOverflowOf. The Text and OutlinedTextField wrappers pass their call to emit,
 * while columnMeasurePolicy goes through Composer.call because it has to return a value.
 */
package app.ui.compose

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/*
 * Calls of composables spelled the way the compiled code makes them: every argument given, then
 * the composer, the "changed" masks and the "default" mask, whose bit i set means that parameter
 * i takes its default value. The hand-written (Composer, Int) classes call these; each runs the
 * real composable in the composer's current group (see Composer.emit).
 */

internal fun Int.isDefault(bit: Int): Boolean = (this shr bit) and 1 != 0

/** A TextUnit packed as the compiled code passes it: the unit type in bits 32-39, the value's float bits below. */
internal fun unpackTextUnit(packed: Long): TextUnit = when (packed and 0xFF00000000L) {
    // Keeps only bits 32-39 for the unit and reads the low 32 bits as a Float. For example,
    // 0x1_4160_0000 has type 1, so it is sp, and its low bits 0x41600000 are 14.0f, giving 14.sp.
    0x100000000L -> Float.fromBits(packed.toInt()).sp
    // Type 2 gives em from the same low bits. Any other type, including 0 as in a packed value of
    // 0L, gives TextUnit.Unspecified whatever the low bits hold.
    0x200000000L -> Float.fromBits(packed.toInt()).em
    else -> TextUnit.Unspecified
}

/** TextOverflow by its compiled value (1 Clip, 2 Ellipsis, 3 Visible). */
/** [Text__4IGK_g] for the compiled calls that give the overflow as a [TextOverflow] rather than its packed value. */
fun Text__4IGK_g(
    text: String, modifier: Modifier?, color: Color, fontSize: TextUnit, fontStyle: FontStyle?, fontWeight: FontWeight?,
    fontFamily: FontFamily?, letterSpacing: Long, textDecoration: TextDecoration?, textAlign: TextAlign?, lineHeight: Long,
    overflow: TextOverflow, softWrap: Boolean, maxLines: Int, minLines: Int, onTextLayout: ((TextLayoutResult) -> Unit)?,
    style: TextStyle?, composer: Composer, changed: Int, changed1: Int, default: Int,
) = Text__4IGK_g(
    text, modifier, color, fontSize, fontStyle, fontWeight, fontFamily, letterSpacing, textDecoration, textAlign, lineHeight,
    when (overflow) { TextOverflow.Ellipsis -> 2; TextOverflow.Visible -> 3; else -> 1 }, softWrap, maxLines, minLines,
    onTextLayout, style, composer, changed, changed1, default,
)

/**
 * This reverses the encoding in the TextOverflow overload, so Ellipsis goes to 2 and back, and
 * Visible goes to 3 and back. Every other value, including 1 and 0, comes out as Clip.
 */
internal fun textOverflowOf(value: Int): TextOverflow = when (value) {
    2 -> TextOverflow.Ellipsis
    3 -> TextOverflow.Visible
    else -> TextOverflow.Clip
}

/** Runs the composable [content] in this composer's current group and returns its value. */
fun <T> Composer.call(content: @Composable () -> T): T {
    // At run time a @Composable () -> T lambda is a function of a Composer and an Int. That is
    // what lets this cast call it directly with this composer, passing 1 as its changed mask, and
    // return its result to the caller.
    @Suppress("UNCHECKED_CAST")
    return (content as (Composer, Int) -> T).invoke(this, 1)
}

/** material3 Text, called with an explicit composer. */
fun Text__4IGK_g(
    text: String,
    modifier: Modifier?,
    color: Color,
    fontSize: TextUnit,
    fontStyle: FontStyle?,
    fontWeight: FontWeight?,
    fontFamily: FontFamily?,
    letterSpacing: Long,
    textDecoration: TextDecoration?,
    textAlign: TextAlign?,
    lineHeight: Long,
    overflow: Int,
    softWrap: Boolean,
    maxLines: Int,
    minLines: Int,
    onTextLayout: ((TextLayoutResult) -> Unit)?,
    style: TextStyle?,
    composer: Composer,
    changed: Int,
    changed1: Int,
    default: Int,
) {
    // Bit 0 (text) is never treated as defaulted, so bit i matches the i-th parameter. For
    // example, default = 6 sets bits 1 and 2, which gives a plain Modifier and Color.Unspecified,
    // and every other argument passes through. The changed masks are not read here.
    composer.emit {
        // Both letterSpacing and lineHeight arrive packed and go through unpackTextUnit. fontSize
        // already comes as a TextUnit. A null style falls back to LocalTextStyle.current, which is
        // read inside the emitted composable.
        Text(
            text,
            if (default.isDefault(1) || modifier == null) Modifier else modifier,
            if (default.isDefault(2)) Color.Unspecified else color,
            if (default.isDefault(3)) TextUnit.Unspecified else fontSize,
            if (default.isDefault(4)) null else fontStyle,
            if (default.isDefault(5)) null else fontWeight,
            if (default.isDefault(6)) null else fontFamily,
            if (default.isDefault(7)) TextUnit.Unspecified else unpackTextUnit(letterSpacing),
            if (default.isDefault(8)) null else textDecoration,
            if (default.isDefault(9)) null else textAlign,
            if (default.isDefault(10)) TextUnit.Unspecified else unpackTextUnit(lineHeight),
            if (default.isDefault(11)) TextOverflow.Clip else textOverflowOf(overflow),
            if (default.isDefault(12)) true else softWrap,
            if (default.isDefault(13)) Int.MAX_VALUE else maxLines,
            if (default.isDefault(14)) 1 else minLines,
            if (default.isDefault(15)) null else onTextLayout,
            if (default.isDefault(16) || style == null) LocalTextStyle.current else style,
        )
    }
}

/** material3 OutlinedTextField (String value), called with an explicit composer. */
fun OutlinedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier?,
    enabled: Boolean,
    readOnly: Boolean,
    textStyle: TextStyle?,
    label: (@Composable () -> Unit)?,
    placeholder: (@Composable () -> Unit)?,
    leadingIcon: (@Composable () -> Unit)?,
    trailingIcon: (@Composable () -> Unit)?,
    prefix: (@Composable () -> Unit)?,
    suffix: (@Composable () -> Unit)?,
    supportingText: (@Composable () -> Unit)?,
    isError: Boolean,
    visualTransformation: VisualTransformation?,
    keyboardOptions: KeyboardOptions?,
    keyboardActions: KeyboardActions?,
    singleLine: Boolean,
    maxLines: Int,
    minLines: Int,
    interactionSource: MutableInteractionSource?,
    shape: Shape?,
    colors: TextFieldColors?,
    composer: Composer,
    changed: Int,
    changed1: Int,
    changed2: Int,
    default: Int,
) {
    // singleLine is resolved first because the default for maxLines depends on it. If bit 18 is
    // set, a given singleLine = true gives maxLines 1. If bits 17 and 18 are both set, singleLine
    // becomes false and maxLines becomes Int.MAX_VALUE.
    val line = if (default.isDefault(17)) false else singleLine
    composer.emit {
        // Bits 0 and 1 (value and onValueChange) are never treated as defaulted. For modifier,
        // textStyle, visualTransformation, keyboardOptions, keyboardActions, shape and colors, a
        // null gets the default just as a set bit does. The composable defaults,
        // LocalTextStyle.current and OutlinedTextFieldDefaults.colors(), are evaluated inside the
        // emit block.
        OutlinedTextField(
            value,
            onValueChange,
            if (default.isDefault(2) || modifier == null) Modifier else modifier,
            if (default.isDefault(3)) true else enabled,
            if (default.isDefault(4)) false else readOnly,
            if (default.isDefault(5) || textStyle == null) LocalTextStyle.current else textStyle,
            if (default.isDefault(6)) null else label,
            if (default.isDefault(7)) null else placeholder,
            if (default.isDefault(8)) null else leadingIcon,
            if (default.isDefault(9)) null else trailingIcon,
            if (default.isDefault(10)) null else prefix,
            if (default.isDefault(11)) null else suffix,
            if (default.isDefault(12)) null else supportingText,
            if (default.isDefault(13)) false else isError,
            if (default.isDefault(14) || visualTransformation == null) VisualTransformation.None else visualTransformation,
            if (default.isDefault(15) || keyboardOptions == null) KeyboardOptions.Default else keyboardOptions,
            if (default.isDefault(16) || keyboardActions == null) KeyboardActions.Default else keyboardActions,
            line,
            if (default.isDefault(18)) (if (line) 1 else Int.MAX_VALUE) else maxLines,
            if (default.isDefault(19)) 1 else minLines,
            if (default.isDefault(20)) null else interactionSource,
            if (default.isDefault(21) || shape == null) OutlinedTextFieldDefaults.shape else shape,
            if (default.isDefault(22) || colors == null) OutlinedTextFieldDefaults.colors() else colors,
        )
    }
}

/** The measure policy of a Column with these arrangement and alignment, called with an explicit composer. */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
fun columnMeasurePolicy(
    verticalArrangement: Arrangement.Vertical,
    horizontalAlignment: Alignment.Horizontal,
    composer: Composer,
    changed: Int,
): MeasurePolicy = composer.call { androidx.compose.foundation.layout.columnMeasurePolicy(verticalArrangement, horizontalAlignment) }
