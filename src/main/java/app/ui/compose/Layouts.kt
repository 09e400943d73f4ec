package app.ui.compose

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Layout steps the screens repeat: gaps in columns and rows and rounded clips.
 */
object Layouts {

    @Composable
    fun verticalSpace(gap: Int) {
        Spacer(Modifier.height(gap.dp))
    }

    /** A vertical gap of [gap] dp after [modifier]. */
    @Composable
    fun verticalSpace(gap: Float, modifier: Modifier) {
        Spacer(modifier.height(gap.dp))
    }

    object ComposeHelpers {

        /**
         * The node steps and drawing arithmetic, as the screens reach them through ComposeHelpers.
         */
        @JvmField
        val ComposeNodeHelper = app.ui.compose.ComposeNodeHelper

        /**
         * A vertical gap of gap dp.
         */
        @Composable
        fun Gap(gap: Float, m: Modifier) {
            Spacer(m.height(gap.dp))
        }

        @Composable
        fun gap(gap: Float, m: Modifier) {
            Spacer(m.height(gap.dp))
        }

        @Composable
        fun spacer(gap: Int, m: Modifier) {
            Spacer(m.height(gap.dp))
        }

        @Composable
        fun spacer(gap: Float, m: Modifier) {
            Spacer(m.height(gap.dp))
        }

        @Composable
        fun verticalSpacer(gap: Int) {
            Spacer(Modifier.height(gap.dp))
        }

        @Composable
        fun verticalSpace(gap: Int) {
            Spacer(Modifier.height(gap.dp))
        }

        @Composable
        fun horizontalSpacer(gap: Int) {
            Spacer(Modifier.width(gap.dp))
        }

        /** a followed by b. */
        fun concat(a: String, b: String): String = a + b

        /** Adds d to the counter (ChannelActionRunner steps its index by +1 and -1). */
        fun increment(v: androidx.compose.runtime.MutableIntState, d: Int) { v.intValue = v.intValue + d }

        /**
         * Emits a gap of gap dp above a subtitle and returns its font size (13sp).
         */
        @Composable
        fun subtitleSize(gap: Int, m: Modifier): TextUnit {
            Spacer(m.height(gap.dp))
            return 13.sp
        }

        /**
         * Clips to a rounded rectangle of radius dp, so what follows (a ripple, a background)
         * stays inside the corners.
         */
        fun withInset(radius: Int, m: Modifier): Modifier = m.clip(RoundedCornerShape(radius.dp))

        fun insetModifier(radius: Float, m: Modifier): Modifier = m.clip(RoundedCornerShape(radius.dp))

        fun padModifier(m: Modifier, radius: Float): Modifier = m.clip(RoundedCornerShape(radius.dp))

        fun roundedClip(m: Modifier, radius: Float): Modifier = m.clip(RoundedCornerShape(radius.dp))

        fun borderModifier(radius: Float, m: Modifier): Modifier = m.clip(RoundedCornerShape(radius.dp))

        /**
         * A border of the given width and color around a rounded rectangle of radius dp.
         */
        fun borderModifier(radius: Float, m: Modifier, width: Dp, color: Color): Modifier = m.border(width, color, RoundedCornerShape(radius.dp))

        /**
         * The text itself (the outline only checked it was not null).
         */
        fun prepareText(value: String, name: String, text: String): String = text

        /**
         * The first letter of a name, upper-cased, for an avatar.
         */
        fun initialOf(name: String): String = name.take(1).uppercase()

        fun initialOf(c: Char): String = c.uppercaseChar().toString()

        /**
         * Emits a vertical gap of gap dp and returns the font size sp (sp) of the text that follows.
         */
        fun spacerThenSp(gap: Int, m: Modifier, composer: Composer, changed: Int, sp: Int): TextUnit {
            composer.emit { Spacer(m.height(gap.dp)) }
            return sp.sp
        }

        /**
         * Closes the current layout node, then emits a vertical gap of gap dp below it.
         */
        fun endNodeThenSpacer(composer: Composer, gap: Float, m: Modifier, c: Composer, changed: Int) {
            composer.endNode()
            composer.emit { Spacer(m.height(gap.dp)) }
        }

        /** Adds [delta] to the int state (a counter the screen's effects are keyed on). */
        @JvmStatic
        fun setIntState(v: androidx.compose.runtime.MutableIntState, delta: Int) { v.intValue = v.intValue + delta }

        /** A vertical gap of gap dp (whole dp). */
        @Composable
        fun gap(gap: Int, m: Modifier) {
            Spacer(m.height(gap.dp))
        }

        /** The link itself (the outline only checked it was not null). */
        fun prepareLink(value: String, name: String, link: String): String = link

        /** Closes the current replace group, opens one keyed [key] and returns its remembered value. */
        fun rememberCached(composer: Composer, key: Int): Any? {
            composer.endReplaceGroup(); composer.startReplaceGroup(key); return composer.rememberedValue()
        }

        /** The same step as [rememberCached], under the name the Java screens call. */
        @JvmStatic
        fun remember(composer: Composer, key: Int): Any? = rememberCached(composer, key)

        /**
         * The radius of a glow around a ring of radius r: it reaches factor stroke widths past
         * the ring as progress goes from 0 to 1 (r + stroke * factor * progress).
         */
        @JvmStatic
        fun scaledRadius(stroke: Float, factor: Float, progress: Float, r: Float): Float = r + stroke * factor * progress

        /** A square of side dp; opens a replace group keyed [key], which the caller ends. */
        fun sizedModifier(side: Int, m: Modifier, composer: Composer, key: Int): Modifier {
            val r = m.size(side.dp); composer.startReplaceGroup(key); return r
        }

        /** Clips m to a rounded rectangle of radius dp. */
        fun decorate(m: Modifier, radius: Int): Modifier = m.clip(RoundedCornerShape(radius.dp))

        /** A label followed by its detail, e.g. "прочитано" + " в 14:07". */
        fun labelWithDetail(label: String, detail: String): String = label + detail

        /** Column, Row and Image under the names the compiled-style bubble code calls. */
        object ComposeWrapper {
            @Composable
            fun column(
                modifier: Modifier = Modifier,
                content: @Composable androidx.compose.foundation.layout.ColumnScope.() -> Unit,
            ) = androidx.compose.foundation.layout.Column(modifier = modifier, content = content)

            @Composable
            fun row(
                modifier: Modifier = Modifier,
                verticalAlignment: androidx.compose.ui.Alignment.Vertical = androidx.compose.ui.Alignment.Top,
                content: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit,
            ) = androidx.compose.foundation.layout.Row(modifier = modifier, verticalAlignment = verticalAlignment, content = content)

            @Composable
            fun image(
                painter: androidx.compose.ui.graphics.painter.Painter,
                contentDescription: String?,
                modifier: Modifier = Modifier,
            ) = androidx.compose.foundation.Image(
                painter = painter,
                contentDescription = contentDescription,
                modifier = modifier,
                contentScale = androidx.compose.ui.layout.ContentScale.Crop,
            )
        }
    }

    /** Closes the current layout node, then emits a vertical gap of gap dp below it. */
    fun endNodeAndSpace(composer: Composer, gap: Float, m: Modifier, c: Composer, changed: Int) =
        ComposeHelpers.endNodeThenSpacer(composer, gap, m, c, changed)
}
