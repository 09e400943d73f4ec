/*
 * Groups of Java-callable entry points: composable forwarders (Icon, Text, Surface, progress
 * indicator, button colours, Tab), plain modifier and shape builders, getters for value-class
 * constants, and box, unbox and arithmetic helpers for Color, Offset, IntSize and TextAlign, so
 * Java can hold them as Object and read their parts. The composable ones read theme and
 * composition locals in their defaults, so they only work inside a composition. Scaffold_TvnljyQ
 * is different: it takes the composer, change bits and a default mask, and rebuilds a material3
 * Scaffold call from them.
 */
@file:JvmName("ComposeJvmCalls")

package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

// Compose calls for the Java files. Compose functions that take Color, Dp or TextUnit have JVM names
// with a hash suffix and a dash, which Java cannot spell; these have the same parameters under names
// Java can call, and pass everything on to the real function.

@Composable
@JvmName("Icon_ww6aTOc")
fun Icon_ww6aTOc(imageVector: ImageVector, contentDescription: String?, modifier: Modifier = Modifier, tint: Color = LocalContentColor.current) =
    Icon(imageVector, contentDescription, modifier, tint)

/**
 * The three Icon overloads share one JVM name; their first parameter types differ (ImageVector,
 * Painter, ImageBitmap), so their JVM signatures stay distinct.
 */
@Composable
@JvmName("Icon_ww6aTOc")
fun Icon_ww6aTOc(painter: Painter, contentDescription: String?, modifier: Modifier = Modifier, tint: Color = LocalContentColor.current) =
    Icon(painter, contentDescription, modifier, tint)

@Composable
@JvmName("Icon_ww6aTOc")
fun Icon_ww6aTOc(bitmap: ImageBitmap, contentDescription: String?, modifier: Modifier = Modifier, tint: Color = LocalContentColor.current) =
    Icon(bitmap, contentDescription, modifier, tint)

/**
 * Arguments pass by position, so their order must match material3 Text's. fontSize, letterSpacing
 * and lineHeight are all TextUnit, so swapping two of them would still compile.
 */
@Composable
@JvmName("Text__4IGK_g")
fun Text__4IGK_g(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
    style: TextStyle = LocalTextStyle.current
) = Text(
    text, modifier, color, fontSize, fontStyle, fontWeight, fontFamily, letterSpacing, textDecoration, textAlign,
    lineHeight, overflow, softWrap, maxLines, minLines, onTextLayout, style
)

/**
 * contentColor's default is computed from the color argument, so a caller that passes only a
 * custom color still gets a matching content colour.
 */
@Composable
@JvmName("Surface_T9BRK9s")
fun Surface_T9BRK9s(
    modifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    color: Color = MaterialTheme.colorScheme.surface,
    contentColor: Color = contentColorFor(color),
    tonalElevation: Dp = 0.dp,
    shadowElevation: Dp = 0.dp,
    border: BorderStroke? = null,
    content: @Composable () -> Unit
) = Surface(modifier, shape, color, contentColor, tonalElevation, shadowElevation, border, content)

/**
 * Defaults come from ProgressIndicatorDefaults' indeterminate values, so with no arguments this
 * draws the theme's spinning indicator.
 */
@Composable
@JvmName("CircularProgressIndicator_LxG7B9w")
fun CircularProgressIndicator_LxG7B9w(
    modifier: Modifier = Modifier,
    color: Color = ProgressIndicatorDefaults.circularColor,
    strokeWidth: Dp = ProgressIndicatorDefaults.CircularStrokeWidth,
    trackColor: Color = ProgressIndicatorDefaults.circularIndeterminateTrackColor,
    strokeCap: StrokeCap = ProgressIndicatorDefaults.CircularIndeterminateStrokeCap
) = CircularProgressIndicator(modifier, color, strokeWidth, trackColor, strokeCap)

/**
 * Color.Unspecified for a slot lets ButtonDefaults.buttonColors use the theme's colour for it.
 * Because it is composable, it is called inside composition and not cached across themes.
 */
@Composable
@JvmName("buttonColors_ro_MJ88")
fun buttonColors_ro_MJ88(
    containerColor: Color = Color.Unspecified,
    contentColor: Color = Color.Unspecified,
    disabledContainerColor: Color = Color.Unspecified,
    disabledContentColor: Color = Color.Unspecified
): ButtonColors = ButtonDefaults.buttonColors(containerColor, contentColor, disabledContainerColor, disabledContentColor)

/**
 * Returns a new chain with the size step appended; Java callers must keep the returned Modifier,
 * since the one passed in is left as it was.
 */
@JvmName("size_3ABfNKs")
fun size_3ABfNKs(modifier: Modifier, size: Dp): Modifier = modifier.size(size)

@JvmName("width_3ABfNKs")
fun width_3ABfNKs(modifier: Modifier, width: Dp): Modifier = modifier.width(width)

/**
 * The width is constrained between min and max instead of fixed.
 */
@JvmName("widthIn_VpY3zN4")
fun widthIn_VpY3zN4(modifier: Modifier, min: Dp, max: Dp): Modifier = modifier.widthIn(min, max)

@JvmName("padding_3ABfNKs")
fun padding_3ABfNKs(modifier: Modifier, all: Dp): Modifier = modifier.padding(all)

/**
 * The same horizontal amount goes on both left and right, and the vertical amount on both top and
 * bottom.
 */
@JvmName("padding_VpY3zN4")
fun padding_VpY3zN4(modifier: Modifier, horizontal: Dp, vertical: Dp): Modifier = modifier.padding(horizontal, vertical)

/**
 * One radius for all four corners.
 */
@JvmName("RoundedCornerShape_0680j_4")
fun RoundedCornerShape_0680j_4(size: Dp): RoundedCornerShape = RoundedCornerShape(size)

@JvmName("getWhite_0d7_KjU")
fun getWhite_0d7_KjU(): Color = Color.White

/**
 * Reads the surface colour from whichever ColorScheme the caller passes, normally
 * MaterialTheme.colorScheme.
 */
@JvmName("getSurface_0d7_KjU")
fun getSurface_0d7_KjU(colorScheme: ColorScheme): Color = colorScheme.surface

@JvmName("getLongPress_5zf0vsI")
fun getLongPress_5zf0vsI(): HapticFeedbackType = HapticFeedbackType.LongPress

@JvmName("getTextHandleMove_5zf0vsI")
fun getTextHandleMove_5zf0vsI(): HapticFeedbackType = HapticFeedbackType.TextHandleMove

/**
 * Haptic types come from the two getters above; feedback is typically the view's
 * LocalHapticFeedback.
 */
@JvmName("performHapticFeedback_CdsT49E")
fun performHapticFeedback_CdsT49E(feedback: HapticFeedback, type: HapticFeedbackType) = feedback.performHapticFeedback(type)

@JvmName("getCenter_e0LSkKk")
fun getCenter_e0LSkKk(): TextAlign = TextAlign.Center

@JvmName("getEllipsis_gIe3tQ8")
fun getEllipsis_gIe3tQ8(): TextOverflow = TextOverflow.Ellipsis

/**
 * colorToString, colorEquals and colorHashCode let Java treat Color like a normal object; equality
 * compares the whole packed colour, including its colour space.
 */
@JvmName("colorToString")
fun colorToString(color: Color): String = color.toString()

@JvmName("colorEquals")
fun colorEquals(a: Color, b: Color): Boolean = a == b

@JvmName("colorHashCode")
fun colorHashCode(color: Color): Int = color.hashCode()

/**
 * Returns Color as an Object so Java can put it in a generic container or a lambda argument.
 */
@JvmName("colorBox")
fun colorBox(color: Color): Any = color

/**
 * Offset.Unspecified stands for "no position yet"; compare against it instead of against zero,
 * since (0, 0) is a real position.
 */
@JvmName("getUnspecified_F1C5BW0")
fun getUnspecified_F1C5BW0(): Offset = Offset.Unspecified

/**
 * The cast throws ClassCastException if boxed is not an Offset, including null.
 */
@JvmName("unboxOffset")
fun unboxOffset(boxed: Any): Offset = boxed as Offset

@JvmName("boxOffset")
fun boxOffset(offset: Offset): Any = offset

/**
 * Adds component-wise: (3, 4) + (1, -2) gives (4, 2).
 */
@JvmName("offsetPlus")
fun offsetPlus(a: Offset, b: Offset): Offset = a + b

/**
 * As with unboxOffset, a non-IntSize argument throws ClassCastException.
 */
@JvmName("unboxIntSize")
fun unboxIntSize(boxed: Any): IntSize = boxed as IntSize

@JvmName("intSizeWidth")
fun intSizeWidth(size: IntSize): Int = size.width

@JvmName("intSizeHeight")
fun intSizeHeight(size: IntSize): Int = size.height

/**
 * selection.min is the smaller end of the selection and selectionMax the larger, whichever way the
 * user dragged. For a selection from 7 back to 2, min is 2 and max is 7.
 */
@JvmName("selectionMin")
fun selectionMin(value: TextFieldValue): Int = value.selection.min

@JvmName("selectionMax")
fun selectionMax(value: TextFieldValue): Int = value.selection.max

@JvmName("offsetX")
fun offsetX(offset: Offset): Float = offset.x

@JvmName("offsetY")
fun offsetY(offset: Offset): Float = offset.y

/**
 * Divides both components: (10, 6) / 2 gives (5, 3).
 */
@JvmName("offsetDiv")
fun offsetDiv(offset: Offset, operand: Float): Offset = offset / operand

@JvmName("getRound_KaPHkGw")
fun getRound_KaPHkGw(): StrokeCap = StrokeCap.Round

@JvmName("getRound_LxFBmk8")
fun getRound_LxFBmk8(): StrokeJoin = StrokeJoin.Round

@JvmName("boxTextAlign")
fun boxTextAlign(align: TextAlign): Any = align

/**
 * Compose's Rect.contains includes the left and top edges and excludes the right and bottom, so a
 * point exactly on the right edge is outside.
 */
@JvmName("rectContains")
fun rectContains(rect: androidx.compose.ui.geometry.Rect, offset: Offset): Boolean = rect.contains(offset)

/**
 * text and icon arrive as Any? from Java and are cast to composable lambdas. Null leaves the slot
 * empty; a non-null value of another type throws ClassCastException. unselectedContentColor
 * defaults to selectedContentColor.
 */
@Composable
@JvmName("Tab_wqdebIU")
fun Tab_wqdebIU(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    text: Any? = null,
    icon: Any? = null,
    selectedContentColor: Color = LocalContentColor.current,
    unselectedContentColor: Color = selectedContentColor,
    interactionSource: androidx.compose.foundation.interaction.MutableInteractionSource? = null
) = androidx.compose.material3.Tab(
    selected, onClick, modifier, enabled, text as (@Composable () -> Unit)?, icon as (@Composable () -> Unit)?,
    selectedContentColor, unselectedContentColor, interactionSource
)

/**
 * material3 Scaffold for Java callers that pass the composer ([default] bit i set: parameter i
 * left to its default): bit 0 modifier, 2 bottom bar, 3 snackbar host, 4 floating button, 5 its
 * position, 6 container colour, 7 content colour, 8 window insets.
 */
@Suppress("UNCHECKED_CAST")
fun Scaffold_TvnljyQ(
    modifier: Modifier?, topBar: Function2<*, *, *>?, bottomBar: Function2<*, *, *>?, snackbarHost: Function2<*, *, *>?,
    floatingActionButton: Function2<*, *, *>?, floatingActionButtonPosition: Int, containerColor: Long, contentColor: Long,
    contentWindowInsets: androidx.compose.foundation.layout.WindowInsets?, content: Function3<*, *, *, *>,
    composer: androidx.compose.runtime.Composer, changed: Int, default: Int,
) {
    // Wraps a Java Function2 as a composable slot, calling it with the composer current when the
    // slot is composed and 0 change bits, so it always recomposes with its parent. A null function
    // gives an empty slot.
    fun slot(f: Function2<*, *, *>?): @Composable () -> Unit = { (f as Function2<androidx.compose.runtime.Composer, Int, Any?>?)?.invoke(androidx.compose.runtime.currentComposer, 0) }
    // This function is not composable itself, so the whole Scaffold call runs through emit in the
    // caller's current group.
    composer.emit {
        // Mask bit 6 (64) picks the theme background. Otherwise the Long holds a Color's packed
        // bits, rebuilt through toULong. For example, default = 449 (bits 0, 6, 7, 8) leaves the
        // modifier, both colours and the insets at their defaults.
        val container = if (default and 64 != 0) androidx.compose.material3.MaterialTheme.colorScheme.background else Color(containerColor.toULong())
        // The FAB position Int is matched against each FabPosition's hashCode, and no match falls
        // back to End. content is cast to a Function3 and receives the Scaffold's inner padding,
        // the current composer and 0.
        androidx.compose.material3.Scaffold(
            modifier = if (default and 1 != 0 || modifier == null) Modifier else modifier,
            topBar = slot(topBar), bottomBar = slot(bottomBar), snackbarHost = slot(snackbarHost), floatingActionButton = slot(floatingActionButton),
            floatingActionButtonPosition = if (default and 32 != 0) androidx.compose.material3.FabPosition.End else listOf(
                androidx.compose.material3.FabPosition.Start, androidx.compose.material3.FabPosition.Center,
                androidx.compose.material3.FabPosition.End, androidx.compose.material3.FabPosition.EndOverlay,
            ).firstOrNull { it.hashCode() == floatingActionButtonPosition } ?: androidx.compose.material3.FabPosition.End,
            containerColor = container,
            contentColor = if (default and 128 != 0) androidx.compose.material3.contentColorFor(container) else Color(contentColor.toULong()),
            contentWindowInsets = if (default and 256 != 0 || contentWindowInsets == null) androidx.compose.material3.ScaffoldDefaults.contentWindowInsets else contentWindowInsets,
        ) { padding -> ui.chat.composableCast<Function3<androidx.compose.foundation.layout.PaddingValues, androidx.compose.runtime.Composer, Int, Any?>>(content).invoke(padding, androidx.compose.runtime.currentComposer, 0) }
    }
}
