package app.ui.compose

import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/*
 * Explicit-composer calls written with named arguments (VideoMessageOverlay's style): the last
 * Int argument is the JVM default mask of the real composable (bit i set: parameter i takes its
 * default), as in ExplicitComposerCalls.kt; for Text it is named changed1, for the others
 * changedInstance/changed1 as their callers name it.
 */

/** foundation Image of a bitmap; [changed1] is the default mask. */
fun Image(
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
    changed1: Int,
) = Image_5h_nEew(bitmap, contentDescription, modifier, alignment, contentScale, alpha, colorFilter, filterQuality, composer, changed, changed1)

/** material3 Icon (vector); [changedInstance] is the default mask. */
fun Icon(
    imageVector: ImageVector,
    contentDescription: String?,
    modifier: Modifier?,
    tint: Color,
    composer: Composer,
    changed: Int,
    changedInstance: Int,
) = Icon_ww6aTOc(imageVector, contentDescription, modifier, tint, composer, changed, changedInstance)

/** material3 indeterminate CircularProgressIndicator; [changedInstance] is the default mask. */
fun CircularProgressIndicator(
    modifier: Modifier?,
    color: Color,
    strokeWidth: Dp,
    trackColor: Color,
    strokeCap: Int,
    composer: Composer,
    changed: Int,
    changedInstance: Int,
) = CircularProgressIndicator_LxG7B9w(modifier, color, strokeWidth, trackColor, strokeCap, composer, changed, changedInstance)

/** material3 Text (String); [changed1] is the default mask, so arguments left out are defaults. */
fun Text(
    text: String,
    modifier: Modifier? = null,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: Int = 0,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    style: TextStyle? = null,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
    composer: Composer,
    changed: Int,
    changedInstance: Int,
    changed1: Int,
) {
    val default = changed1
    composer.emit {
        androidx.compose.material3.Text(
            text,
            if (default.isDefault(1) || modifier == null) Modifier else modifier,
            if (default.isDefault(2)) Color.Unspecified else color,
            if (default.isDefault(3)) TextUnit.Unspecified else fontSize,
            if (default.isDefault(4)) null else fontStyle,
            if (default.isDefault(5)) null else fontWeight,
            if (default.isDefault(6)) null else fontFamily,
            if (default.isDefault(7)) TextUnit.Unspecified else letterSpacing,
            if (default.isDefault(8)) null else textDecoration,
            if (default.isDefault(9)) null else textAlign,
            if (default.isDefault(10)) TextUnit.Unspecified else lineHeight,
            if (default.isDefault(11)) TextOverflow.Clip else textOverflowOf(overflow),
            if (default.isDefault(12)) true else softWrap,
            if (default.isDefault(13)) Int.MAX_VALUE else maxLines,
            if (default.isDefault(14)) 1 else minLines,
            if (default.isDefault(15)) null else onTextLayout,
            if (default.isDefault(16) || style == null) LocalTextStyle.current else style,
        )
    }
}

/** material3 Text (String) whose default mask is named [default] (DeviceAuthDialogContent2). */
fun Text(
    text: String,
    modifier: Modifier? = null,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    textAlign: TextAlign? = null,
    composer: Composer,
    changed: Int,
    changed1: Int,
    default: Int,
) = Text(text, modifier, color, fontSize, fontWeight = fontWeight, fontFamily = fontFamily, textAlign = textAlign,
    composer = composer, changed = changed, changedInstance = changed1, changed1 = default)
