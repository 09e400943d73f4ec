package app.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Spacer
import app.ui.compose.emit
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

object ModifierHelper {
    /**
     * Only text is read; the other arguments do not affect the result.
     */
    fun isBlankText(value: String, valueName: String, other: String, otherName: String, text: String): Boolean = text.isBlank()
    fun moveToRelativePath(x: Float, y: Float, dx: Float, dy: Float): PathBuilder = PathBuilder().moveTo(x, y).moveToRelative(dx, dy)
    fun verticalLineToRelativePath(x: Float, y: Float, dy: Float): PathBuilder = PathBuilder().moveTo(x, y).verticalLineToRelative(dy)
    /**
     * Scales the shorter side, e.g. a 200x100 area with factor 0.5 gives 50.
     */
    fun scale(s: DrawScope, factor: Float): Float = s.size.minDimension * factor
    fun fillMaxWidth(s: DrawScope, l: String): Float = s.size.width
    /**
     * Emits a spacer of gap dp, then returns sizeSp as an sp unit.
     */
    @Composable
    fun spaceBy_8dp(gap: Float, m: Modifier.Companion, sizeSp: Int): TextUnit {
        Spacer(m.height(gap.dp))
        return sizeSp.sp
    }
    /**
     * Keeps the low 64 bits of the product, so overflow wraps: times(Long.MAX_VALUE, 2) is -2.
     */
    fun times(a: Long, b: Long): Long = (a.toULong() * b.toULong()).toLong()
    fun offsetAtHeight(s: DrawScope, fraction: Float, x: Float): Offset = Offset(x, s.size.height * fraction)
    fun clip(radius: Float, m: Modifier.Companion): Modifier = m.clip(RoundedCornerShape(radius.dp))
    /**
     * Leaves a replace group with key i open; the caller must end it.
     */
    fun size(side: Float, m: Modifier.Companion, c: Composer, i: Int): Modifier {
        val r = m.size(side.dp); c.startReplaceGroup(i); return r
    }
    fun border(radius: Float, m: Modifier, w: Float, c: Color): Modifier = m.border(w.dp, c, RoundedCornerShape(radius.dp))
    fun background(radius: Float, m: Modifier, c: Color): Modifier = m.background(c, RoundedCornerShape(radius.dp))
    fun clipModifier(m: Modifier, radius: Float): Modifier = m.clip(RoundedCornerShape(radius.dp))
    fun horizontalLineToRelativePath(x: Float, y: Float, dx: Float): PathBuilder = PathBuilder().moveTo(x, y).horizontalLineToRelative(dx)
    /**
     * Closes the caller's open replace group and opens one keyed i, which the caller must later
     * end.
     */
    fun startReplaceScheme(c: Composer, i: Int): Any? {
        c.endReplaceGroup(); c.startReplaceGroup(i); return c.rememberedValue()
    }
    fun readStateInGroup(c: Composer, i: Int, v: MutableState<*>): Any? {
        c.endReplaceGroup(); c.startReplaceGroup(i); return v.value
    }
    /** [readStateInGroup] under the name the join-channel dialog body uses (JoinChannelContent). */
    fun readInGroup(c: Composer, i: Int, v: MutableState<*>): Any? = readStateInGroup(c, i, v)
    /** A vertical gap of [gap] dp, called with an explicit composer. */
    fun verticalGap(gap: Int, m: Modifier, c: Composer, changed: Int) = c.emit { Spacer(m.height(gap.dp)) }
    fun plus(v: Long, s: String): String = StringBuilder(s).append(v).toString()
    fun invoke(c: Char): String = c.uppercaseChar().toString()
    fun initialOf(c: Char): String = c.uppercaseChar().toString()
    fun appendText(s: String, o: String): String = StringBuilder(s).append(o).toString()
    fun trim(value: String, valueName: String, text: String): String = text.trim()
    /**
     * Lowercases with textLocale; locale and the name arguments are ignored.
     */
    fun lowercase(locale: Locale, localeName: String, text: String, textLocale: Locale, resultName: String): String = text.lowercase(textLocale)
    @Composable
    fun spaceBy_12dp(gap: Float, m: Modifier.Companion) {
        Spacer(m.height(gap.dp))
    }
    @Composable
    fun endNodeAndSpace(c: Composer, gap: Float, m: Modifier.Companion) {
        c.endNode(); Spacer(m.height(gap.dp))
    }
    fun inc(v: MutableIntState, i: Int) { v.intValue = v.intValue + i }
    @JvmName("add")
    fun increment(v: MutableIntState, i: Int) { v.intValue = v.intValue + i }
    /**
     * Closes the current subpath before starting a horizontal segment at (x, y).
     */
    fun verticalLineToRelative(c: PathBuilder, x: Float, y: Float, dx: Float) { c.close().moveTo(x, y).horizontalLineToRelative(dx) }
    fun lineTo(l: PathBuilder, x: Float, y: Float, dy: Float, dx: Float) { l.lineTo(x, y).verticalLineToRelative(dy).horizontalLineToRelative(dx) }
    /**
     * Returns only for null; any other value throws.
     */
    fun as_16dp(o: Any?) { if (o != null) throw ClassCastException() }
    fun changed(c: Composer, i: Int, s: String): Boolean {
        c.endReplaceGroup(); c.startReplaceGroup(i); return c.changed(s)
    }

    /**
     * Clips to a rounded rectangle of radius dp.
     */
    fun roundedClip(m: Modifier, radius: Float): Modifier = m.clip(RoundedCornerShape(radius.dp))
    fun roundedClip(m: Modifier, radius: Int): Modifier = m.clip(RoundedCornerShape(radius.dp))
    fun clipRounded(radius: Float, m: Modifier): Modifier = m.clip(RoundedCornerShape(radius.dp))
    /**
     * A border of the given width and colour on a rounded rectangle of radius dp.
     */
    fun roundedBorder(radius: Float, m: Modifier, width: androidx.compose.ui.unit.Dp, c: Color): Modifier =
        m.border(width, c, RoundedCornerShape(radius.dp))
    fun clipped(m: Modifier, radius: Int): Modifier = m.clip(RoundedCornerShape(radius.dp))

    /**
     * A vertical gap of gap dp in a column; composer and changed are the caller's and unused.
     */
    @Composable
    fun spacer(gap: Float, m: Modifier) {
        Spacer(m.height(gap.dp))
    }
    /** [m] with [padding] dp of padding on every side. */
    fun padded(m: Modifier, padding: Float): Modifier = m.padding(padding.dp)
    @JvmName("spacerExplicit")
    fun spacer(gap: Float, m: Modifier, composer: Composer, changed: Int) {
        composer.emit { Spacer(m.height(gap.dp)) }
    }
    @Composable
    fun spacer(gap: Int, m: Modifier, composer: Composer, changed: Int) {
        Spacer(m.height(gap.dp))
    }
    @Composable
    fun spacerHeight(gap: Float, m: Modifier) {
        Spacer(m.height(gap.dp))
    }
    fun spacerHeight(gap: Int, m: Modifier, composer: Composer, changed: Int) {
        composer.emit { Spacer(m.height(gap.dp)) }
    }
    /** Clips to a rounded rectangle of radius dp (the arguments in the order of roundedClip). */
    fun rounded(m: Modifier, radius: Float): Modifier = m.clip(RoundedCornerShape(radius.dp))
    fun clipCorners(m: Modifier, radius: Float): Modifier = m.clip(RoundedCornerShape(radius.dp))
    /** A square of side dp; composer and key are unused (no group is opened, unlike [size]). */
    fun sizedModifier(side: Int, m: Modifier, composer: Composer, key: Int): Modifier = m.size(side.dp)
    /** The same as [background]: a fill of colour c on a rounded rectangle of radius dp. */
    fun withRoundedBackground(radius: Float, m: Modifier, c: Color): Modifier = background(radius, m, c)
    /** Adds d to a seconds counter (AutoHideCountdown counts down with -1). */
    fun adjustSeconds(v: MutableIntState, d: Int) { v.intValue = v.intValue + d }
    /** The character as a one-letter string, case kept. */
    fun charToString(c: Char): String = c.toString()

    /** Adds [delta] to the int state (a counter the screen's effects are keyed on). */
    @JvmStatic
    fun setIntState(v: MutableIntState, delta: Int) { v.intValue = v.intValue + delta }
    /** A horizontal gap of gap dp in a row, before the mark that follows it. */
    fun spacerBeforeMark(gap: Int, m: Modifier, composer: Composer, changed: Int) {
        composer.emit { Spacer(m.width(gap.dp)) }
    }
    /** The base of a full-width card: its width filled, clipped to a rounded rectangle of radius dp. */
    fun cardBase(radius: Float, m: Modifier): Modifier = m.fillMaxWidth().clip(RoundedCornerShape(radius.dp))
    /**
     * Closes the current replace group, opens the next one with [key] and returns the state's
     * current value.
     */
    fun rememberedText(c: Composer, key: Int, v: MutableState<*>): Any? {
        c.endReplaceGroup(); c.startReplaceGroup(key); return v.value
    }

    /** The initial of a name: its first character in upper case. */
    fun firstLetter(c: Char): String = c.uppercaseChar().toString()
    /** A square of side dp; opens a replace group keyed [key], which the caller ends. */
    fun sizedGroup(side: Int, m: Modifier, composer: Composer, key: Int): Modifier {
        val r = m.size(side.dp); composer.startReplaceGroup(key); return r
    }
    /** Closes the current replace group, opens one keyed [key] and tells whether [v] changed. */
    fun rememberKey(composer: Composer, key: Int, v: Any?): Boolean {
        composer.endReplaceGroup(); composer.startReplaceGroup(key); return composer.changed(v)
    }
}
