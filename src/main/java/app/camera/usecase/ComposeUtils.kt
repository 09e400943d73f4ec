package app.camera.usecase

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import app.ui.compose.emit
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Small steps the screens repeat: gaps between items, rounded clips and corner radii, and string
 * joins.
 */
object ComposeUtils {

    /**
     * The exception of a failed cast, for the lambda groups whose branch got a value of the wrong
     * type; the caller throws it.
     */
    @JvmStatic
    fun newClassCastException(value: Any?): ClassCastException =
        ClassCastException(if (value == null) "null" else value.javaClass.name)

    @JvmStatic
    fun concatStrings(prefix: String, value: Any?): String = StringBuilder(prefix).append(value).toString()

    fun concatTwo(a: String, b: String): String = StringBuilder(a).append(b).toString()

    @JvmStatic
    fun concat(prefix: String, value: Any?): String = StringBuilder(prefix).append(value).toString()

    @JvmStatic
    fun concatIntString(n: Int, suffix: String): String = StringBuilder().append(n).append(suffix).toString()

    @JvmStatic
    fun concatThree(a: String?, b: String?, c: String?): String = StringBuilder().append(a).append(b).append(c).toString()

    /**
     * prefix, a, separator, b, suffix: the message of CheckedMath, "overflow: checkedAdd(a, b)".
     */
    @JvmStatic
    fun concatMixed(prefix: String, a: Int, b: Int, separator: String, suffix: String): String =
        StringBuilder(prefix).append(a).append(separator).append(b).append(suffix).toString()

    /** A builder holding the five parts in order; data-class toString builds on it. */
    @JvmStatic
    fun buildStringFour(a: String?, b: String?, c: String?, d: String?, e: String?): StringBuilder =
        StringBuilder().append(a).append(b).append(c).append(d).append(e)

    /** Appends the four parts to [sb] in order. */
    @JvmStatic
    fun appendFourStrings(sb: StringBuilder, a: String?, b: String?, c: String?, d: String?): StringBuilder =
        sb.append(a).append(b).append(c).append(d)

    /**
     * Emits a horizontal gap of gap dp in a row.
     */
    @Composable
    fun composeSpacerWidthSp(gap: Int) {
        Spacer(Modifier.width(gap.dp))
    }

    /**
     * Emits a horizontal gap of gap dp, then returns sizeSp as the font size of what follows.
     */
    @Composable
    fun composeSpacerWidthSp(gap: Int, m: Modifier, sizeSp: Int): TextUnit {
        Spacer(m.width(gap.dp))
        return sizeSp.sp
    }

    @Composable
    fun composeSpacerWidthSp(count: Int, modifier: Modifier, composer: Composer, changed: Int, mask0: Int): TextUnit {
        Spacer(modifier.width(count.dp))
        return mask0.sp
    }

    /**
     * Emits a vertical gap of gap dp in a column.
     */
    @Composable
    fun composeSpacerHeightDp(gap: Int) {
        Spacer(Modifier.height(gap.dp))
    }

    /** A gap of [gap] dp, then opens the replace group [key] that its caller closes (LoginFormContent). */
    fun composeSpacerHeight(gap: Float, m: Modifier, composer: Composer, changed: Int, key: Int) {
        composer.emit { Spacer(m.height(gap.dp)) }
        composer.startReplaceGroup(key)
    }

    /**
     * A corner radius of radius dp in the draw scope's pixels.
     */
    fun cornerRadiusFromDp(radius: Int, s: DrawScope): CornerRadius = with(s) { CornerRadius(radius.dp.toPx()) }

    /** The same as cornerRadiusFromDp(this, s), called on the radius. */
    @JvmName("cornerRadiusFromDpOf")
    fun Int.cornerRadiusFromDp(s: DrawScope): CornerRadius = cornerRadiusFromDp(this, s)

    fun cornerRadiusFromDp(radius: Float, s: DrawScope): CornerRadius = with(s) { CornerRadius(radius.dp.toPx()) }

    fun cornerRadius(radius: Int, s: DrawScope): CornerRadius = with(s) { CornerRadius(radius.dp.toPx()) }

    fun cornerRadius(radius: Float, s: DrawScope): CornerRadius = with(s) { CornerRadius(radius.dp.toPx()) }

    fun clipRoundedRect(m: Modifier, radius: Dp): Modifier = m.clip(RoundedCornerShape(radius))

    fun clipRoundedRect(m: Modifier, radius: Float): Modifier = m.clip(RoundedCornerShape(radius.dp))

    fun clipRoundedRectWithBorder(m: Modifier, radius: Float, width: Dp, color: Color): Modifier =
        m.clip(RoundedCornerShape(radius.dp)).border(width, color, RoundedCornerShape(radius.dp))

    /** Opens a replace group keyed [key] (the caller ends it) and returns a gap of gap dp between items. */
    fun spacedByInGroup(gap: Float, arrangement: Arrangement, composer: Composer, key: Int): Arrangement.HorizontalOrVertical {
        val spaced = arrangement.spacedBy(gap.dp)
        composer.startReplaceGroup(key)
        return spaced
    }

    /** Emits a vertical gap of height dp, then returns the state's current value. */
    fun composeSpacerHeightState(height: Float, modifier: Modifier, composer: Composer, dimansionState: Int, mutableState: MutableState<*>): Any? {
        composer.emit { Spacer(modifier.height(height.dp)) }
        return mutableState.value
    }

    /** A builder holding prefix, a, separator, b, suffix in order; the caller appends the rest. */
    fun buildMixedString(prefix: String, a: Number, b: Number, separator: String, suffix: String): StringBuilder =
        StringBuilder(prefix).append(a).append(separator).append(b).append(suffix)

    /** Closes the current replace group, opens one keyed [key] and tells whether [v] changed. */
    @JvmStatic
    fun changedState(composer: Composer, key: Int, v: Any?): Boolean {
        composer.endReplaceGroup(); composer.startReplaceGroup(key); return composer.changed(v)
    }

    /** Emits a horizontal gap of gap dp, then returns sizeSp as the font size of what follows. */
    fun spacerWidthSp(gap: Float, m: Modifier, composer: Composer, changed: Int, sizeSp: Int): TextUnit {
        composer.emit { Spacer(m.width(gap.dp)) }
        return sizeSp.sp
    }

    /** Emits a vertical gap of gap dp, then returns the list state's current value. */
    fun rememberEmptyListState(gap: Int, m: Modifier, composer: Composer, changed: Int, list: MutableState<*>): Any? {
        composer.emit { Spacer(m.height(gap.dp)) }
        return list.value
    }

    /**
     * Closes the replace group of the remembered draw lambda, draws a canvas filling m with it,
     * and tells whether a trace is in progress (the caller then ends its trace event).
     */
    fun canvasTraceInProgress(composer: Composer, m: Modifier, onDraw: (DrawScope) -> Unit, c: Composer, changed: Int): Boolean {
        composer.endReplaceGroup()
        composer.emit { Canvas(m, onDraw) }
        return isTraceInProgress()
    }

    /** Closes the open replace group, the current layout node, then the enclosing replace group. */
    fun endReplaceNode(composer: Composer) {
        composer.endReplaceGroup(); composer.endNode(); composer.endReplaceGroup()
    }
}
