package app.ui.compose

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/*
 * Explicit-composer Text (see ExplicitComposerCalls.kt) for the calls that pass the colour or a
 * text size the way the compiled code does: a packed Long colour, a packed Long TextUnit, or the
 * value classes themselves. Bit i of "default" set means parameter i takes its default value.
 */


private fun textColorOf(value: Any?): Color = when (value) {
    is Color -> value
    is Long -> Color(value.toULong())
    else -> Color.Unspecified
}

/** A TextUnit given as itself or packed (unit type in bits 32-39, the value's float bits below). */
private fun textUnitOf(value: Any?): TextUnit = when (value) {
    is TextUnit -> value
    is Long -> when (value and 0xFF00000000L) {
        0x100000000L -> Float.fromBits(value.toInt()).sp
        0x200000000L -> Float.fromBits(value.toInt()).em
        else -> TextUnit.Unspecified
    }
    else -> TextUnit.Unspecified
}

/** material3 Text, called with an explicit composer; colour and sizes as value classes or packed. */
fun Text__4IGK_g(
    text: String,
    modifier: Modifier?,
    color: Any?,
    fontSize: Any?,
    fontStyle: FontStyle?,
    fontWeight: FontWeight?,
    fontFamily: FontFamily?,
    letterSpacing: Any?,
    textDecoration: TextDecoration?,
    textAlign: TextAlign?,
    lineHeight: Any?,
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
    composer.emit {
        Text(
            text,
            if (default.isDefault(1) || modifier == null) Modifier else modifier,
            if (default.isDefault(2)) Color.Unspecified else textColorOf(color),
            if (default.isDefault(3)) TextUnit.Unspecified else textUnitOf(fontSize),
            if (default.isDefault(4)) null else fontStyle,
            if (default.isDefault(5)) null else fontWeight,
            if (default.isDefault(6)) null else fontFamily,
            if (default.isDefault(7)) TextUnit.Unspecified else textUnitOf(letterSpacing),
            if (default.isDefault(8)) null else textDecoration,
            if (default.isDefault(9)) null else textAlign,
            if (default.isDefault(10)) TextUnit.Unspecified else textUnitOf(lineHeight),
            if (default.isDefault(11)) TextOverflow.Clip else when (overflow) {
                2 -> TextOverflow.Ellipsis
                3 -> TextOverflow.Visible
                else -> TextOverflow.Clip
            },
            if (default.isDefault(12)) true else softWrap,
            if (default.isDefault(13)) Int.MAX_VALUE else maxLines,
            if (default.isDefault(14)) 1 else minLines,
            if (default.isDefault(15)) null else onTextLayout,
            if (default.isDefault(16) || style == null) LocalTextStyle.current else style,
        )
    }
}
