/*
 * Reads MaterialTheme.typography through composer.call and forwards a BasicTextField call on a
 * TextFieldValue. Each set bit of the default mask is turned into the foundation default for that
 * parameter. In both functions the changed flags are accepted but not read.
 */
package app.ui.compose

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation

/* Explicit-composer text calls (see ExplicitComposerCalls.kt) of MessageDialogContent. */

/** MaterialTheme.typography, read with an explicit composer. */
fun MaterialTheme.getTypography(composer: Composer, changed: Int): Typography = composer.call { typography }

/** foundation BasicTextField (TextFieldValue), called with an explicit composer; bit i of [default] set = parameter i default. */
fun BasicTextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier?,
    enabled: Boolean,
    readOnly: Boolean,
    textStyle: TextStyle?,
    keyboardOptions: KeyboardOptions?,
    keyboardActions: KeyboardActions?,
    singleLine: Boolean,
    maxLines: Int,
    minLines: Int,
    visualTransformation: VisualTransformation?,
    onTextLayout: ((TextLayoutResult) -> Unit)?,
    interactionSource: MutableInteractionSource?,
    cursorBrush: Brush?,
    decorationBox: Any?,
    composer: Composer,
    changed: Int,
    changed1: Int,
    default: Int,
) {
    // value and onValueChange, at bits 0 and 1, are never defaulted; bits 2 to 15 map modifier
    // through decorationBox.
    composer.emit {
        // Several defaults are built here: a no-op onTextLayout, a SolidColor(Color.Black) cursor,
        // and a decoration box that just calls the inner field. A set bit 9 takes maxLines from
        // the singleLine argument as passed, so true gives 1 and false gives Int.MAX_VALUE. A null
        // textStyle, keyboardOptions, keyboardActions, visualTransformation, onTextLayout,
        // cursorBrush or decorationBox also falls back to its default, whatever its bit.
        BasicTextField(
            value,
            onValueChange,
            if (default.isDefault(2) || modifier == null) Modifier else modifier,
            if (default.isDefault(3)) true else enabled,
            if (default.isDefault(4)) false else readOnly,
            if (default.isDefault(5) || textStyle == null) TextStyle.Default else textStyle,
            if (default.isDefault(6) || keyboardOptions == null) KeyboardOptions.Default else keyboardOptions,
            if (default.isDefault(7) || keyboardActions == null) KeyboardActions.Default else keyboardActions,
            if (default.isDefault(8)) false else singleLine,
            if (default.isDefault(9)) (if (singleLine) 1 else Int.MAX_VALUE) else maxLines,
            if (default.isDefault(10)) 1 else minLines,
            if (default.isDefault(11) || visualTransformation == null) VisualTransformation.None else visualTransformation,
            if (default.isDefault(12) || onTextLayout == null) ({}) else onTextLayout,
            if (default.isDefault(13)) null else interactionSource,
            if (default.isDefault(14) || cursorBrush == null) SolidColor(Color.Black) else cursorBrush,
            if (default.isDefault(15) || decorationBox == null) ({ inner -> inner() }) else ui.chat.composableCast<@Composable (@Composable () -> Unit) -> Unit>(decorationBox),
        )
    }
}
