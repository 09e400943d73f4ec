/*
 * Gathers the colours, spacing steps and text styles that the screens read. Most colours live in
 * AppTheme.Palette, which names the same few ThemeAccents values many times and adds functions
 * with set JVM names for Java callers. Members written as getters read ThemeAccents on each
 * access, while plain vals and the Typography styles copy a value once, when their object is first
 * used. ChannelPalette builds a channel's colours from one accent, with the theme's values as
 * defaults. Gap wraps a Dp so that a spacing step can become a Row or Column arrangement.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents

/**
 * The app's colours, spacing and text styles for the screens; the accent follows ThemeAccents,
 * so readers recompose when the user picks another accent.
 */
object AppTheme {

    /**
     * On the JVM the getter of a property named primaryState would be getPrimaryState(), the same
     * signature as the function below, so the getter is renamed primaryStateValue so that both can
     * exist.
     */
    val primaryState: Color
        @JvmName("primaryStateValue") get() = ThemeAccents.getPrimaryState()

    fun getPrimaryState(): Color = ThemeAccents.getPrimaryState()

    /**
     * The property's getter compiles to getAccentColor(), so it sits beside the accentColor()
     * function without a clash, and both give the same colour.
     */
    val accentColor: Color get() = ThemeAccents.getPrimaryState()

    fun accentColor(): Color = ThemeAccents.getPrimaryState()

    /**
     * These are getters, not stored values, so each read asks ThemeAccents again rather than
     * keeping the colour from the first access.
     */
    val baseColor: Color get() = ThemeAccents.background

    val surfaceColor: Color get() = ThemeAccents.surface

    val mutedTextColor: Color get() = ThemeAccents.textMuted

    val dividerColor: Color get() = ThemeAccents.outline

    val accentRose: Color get() = ThemeAccents.accentRose

    val accentGray: Color get() = ThemeAccents.accentGray

    /**
     * Outgoing bubbles glow in the accent colour.
     */
    val luminousOutgoingBubble: Color get() = ThemeAccents.getPrimaryState().copy(alpha = 0.85f)

    /**
     * The app has only the dark (cold) look.
     */
    val isLighthouseWarm: Boolean = false

    /**
     * One shared instance; screens read typography.isCipherFont to choose a font, and it is false
     * here.
     */
    val typography = TypographyFlags()

    class TypographyFlags {
        /**
         * The text font is Inter (ThemeTypography), not the monospace cipher font.
         */
        val isCipherFont: Boolean = false
    }

    /**
     * A spacing step; horizontal() and vertical() give the arrangement with that gap.
     */
    class Gap(val size: Dp) {
        /**
         * spacedBy puts the gap only between children, not before the first or after the last:
         * three children in a Row with Gap(8.dp) take 16 dp of gaps in all.
         */
        fun horizontal(): Arrangement.Horizontal = Arrangement.spacedBy(size)
        fun vertical(): Arrangement.Vertical = Arrangement.spacedBy(size)
    }

    object Spacing {
        /**
         * The steps rise 4, 8, 12 dp; use them as arrangements, while xs and sm below give the
         * same sizes as raw Dp for padding.
         */
        val s1 = Gap(4.dp)
        val s2 = Gap(8.dp)
        val base = Gap(12.dp)

        /** Small paddings as plain Dp: xs 4, sm 8. */
        val xs = 4.dp
        val sm = 8.dp
    }

    object Typography {
        /**
         * These styles are vals of an object, so their colours are taken from ThemeAccents once,
         * when Typography is first used, and stay fixed after that.
         */
        val body = TextStyle(color = ThemeAccents.textPrimary, fontSize = 15.sp, lineHeight = 21.sp)
        val meta = TextStyle(color = ThemeAccents.textSecondary, fontSize = 12.sp, lineHeight = 16.sp)
        val eyebrow = TextStyle(
            color = ThemeAccents.textMuted, fontSize = 11.sp, fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.8.sp
        )
    }

    /**
     * Named colours of the screens. Several names stand for the same colour; the accents follow
     * the user's choice.
     */
    object Palette {
        /** Java-side readers of the accent: the theme's primary accent. */
        @JvmStatic @JvmName("accent") fun accentValue(): Color = accent
        @JvmStatic @JvmName("primaryColor") fun primaryColorValue(): Color = primaryColor
        @JvmStatic @JvmName("iconTint") fun iconTintValue(): Color = accent
        @JvmStatic @JvmName("iconColor") fun iconColorValue(): Color = accent
        /** Java-side readers of named colours (Java reads them as packed colour values). */
        @JvmStatic @JvmName("mutedColor") fun mutedColorValue(): Color = mutedColor
        @JvmStatic @JvmName("mutedText") fun mutedTextValue(): Color = mutedText
        @JvmStatic @JvmName("accentPeach") fun accentPeachValue(): Color = accentPeach
        @JvmStatic @JvmName("accentLilac") fun accentLilacValue(): Color = accentLilac
        @JvmStatic @JvmName("accentLime") fun accentLimeValue(): Color = accentLime
        @JvmStatic @JvmName("success") fun successValue(): Color = success
        @JvmStatic @JvmName("rose") fun roseValue(): Color = accentRose
        /** Content (icons, text) drawn over the screens' dark surfaces. */
        @JvmStatic @JvmName("contentColor") fun contentColorValue(): Color = textPrimary
        /** The back arrow of the top bars. */
        @JvmStatic @JvmName("backTint") fun backTintValue(): Color = textPrimary
        /** The label of a tab that is not selected. */
        @JvmStatic @JvmName("unselectedText") fun unselectedTextValue(): Color = textSecondary
        /** The icons of the round glass buttons (close and the like). */
        @JvmStatic @JvmName("buttonColor") fun buttonColorValue(): Color = accentGray
        @JvmStatic @JvmName("surface") fun surfaceValue(): Color = surface
        /** The container of a dialog's confirm-delete button: the danger colour, as Java reads it (packed). */
        @JvmField val buttonContainerColor: Long = ThemeAccents.error.value.toLong()
        /**
         * Renamed for the same reason as AppTheme.primaryStateValue: the plain getter would clash
         * with getPrimaryState() below.
         */
        val primaryState: Color
            @JvmName("primaryStateValue") get() = ThemeAccents.getPrimaryState()

        fun getPrimaryState(): Color = ThemeAccents.getPrimaryState()

        val secondaryState: Color get() = ThemeAccents.getSecondaryState()
        /**
         * surfaceState reads the secondary accent, just as secondaryState does, and popupState
         * reads the tertiary one.
         */
        val surfaceState: Color get() = ThemeAccents.getSecondaryState()
        val popupState: Color get() = ThemeAccents.getTertiaryState()

        val accent: Color get() = ThemeAccents.getPrimaryState()
        val primary: Color get() = ThemeAccents.getPrimaryState()
        val primaryAccent: Color get() = ThemeAccents.getPrimaryState()
        val primaryColor: Color get() = ThemeAccents.getPrimaryState()
        val accentColor: Color get() = ThemeAccents.getPrimaryState()
        val activeAccent: Color get() = ThemeAccents.getPrimaryState()
        val defaultAccent: Color get() = ThemeAccents.getPrimaryState()
        val glassAccent: Color get() = ThemeAccents.getPrimaryState()
        val logoAccent: Color get() = ThemeAccents.getPrimaryState()
        val videoAccent: Color get() = ThemeAccents.getPrimaryState()
        val highlight: Color get() = ThemeAccents.getPrimaryState()
        val highlightColor: Color get() = ThemeAccents.getPrimaryState()
        val readColor: Color get() = ThemeAccents.getPrimaryState()
        val readMarkColor: Color get() = ThemeAccents.getPrimaryState()
        val secondary: Color get() = ThemeAccents.getSecondaryState()
        val accentSecondary: Color get() = ThemeAccents.getSecondaryState()
        val gradientStart: Color get() = ThemeAccents.getPrimaryState()
        val gradientEnd: Color get() = ThemeAccents.getSecondaryState()
        /**
         * copy(alpha) replaces the alpha rather than scaling it, so mutedAccent is always drawn at
         * 60% opacity and primaryDim at 50%, whatever the accent's own alpha is.
         */
        val mutedAccent: Color get() = ThemeAccents.getPrimaryState().copy(alpha = 0.6f)
        /**
         * The getter is renamed because getPrimaryDim() is also declared as a function on the next
         * line.
         */
        val primaryDim: Color
            @JvmName("primaryDimValue") get() = ThemeAccents.getPrimaryState().copy(alpha = 0.5f)
        fun getPrimaryDim(): Color = ThemeAccents.getPrimaryState().copy(alpha = 0.5f)
        fun getSecondaryDim(): Color = ThemeAccents.getSecondaryState().copy(alpha = 0.5f)

        /**
         * From here on the colours are plain vals, read once when Palette is set up, unlike the
         * getters above that follow each change to the accent state.
         */
        val surfaceBlue = ThemeAccents.surfaceBlue
        val primaryBlue = ThemeAccents.primaryBlue
        val tertiaryBlue = ThemeAccents.tertiaryBlue
        val info = ThemeAccents.surfaceBlue

        val textPrimary = ThemeAccents.textPrimary
        val textColor = ThemeAccents.textPrimary
        val text = ThemeAccents.textPrimary
        val lightText = ThemeAccents.textPrimary
        val textSecondary = ThemeAccents.textSecondary
        val secondaryText = ThemeAccents.textSecondary
        val subtitleColor = ThemeAccents.textSecondary
        val label = ThemeAccents.textSecondary
        val editedColor = ThemeAccents.textSecondary
        val textMuted = ThemeAccents.textMuted
        val mutedText = ThemeAccents.textMuted
        val muted = ThemeAccents.textMuted
        val mutedColor = ThemeAccents.textMuted
        val hintText = ThemeAccents.textMuted
        val hintColor = ThemeAccents.textMuted
        val subtleText = ThemeAccents.textMuted
        val neutral = ThemeAccents.textMuted

        val bg = ThemeAccents.background
        val dialogBackground = ThemeAccents.surfaceVariant
        val surface = ThemeAccents.surface
        val surfaceColor = ThemeAccents.surface
        val surfaceStrong = ThemeAccents.surfaceHigh
        val surfaceContainerHigh = ThemeAccents.surfaceHigh
        val surfaceAccent = ThemeAccents.surfaceHigh
        val panel = ThemeAccents.card
        val cardBackground = ThemeAccents.card
        val circleBackground = ThemeAccents.surfaceHigh
        val fill = ThemeAccents.surfaceVariant
        val divider = ThemeAccents.outline
        val outline = ThemeAccents.outline
        val borderColor = ThemeAccents.outlineVariant
        val secondaryAccent = ThemeAccents.outlineVariant
        /**
         * The panel property's getter is already getPanel() on the JVM, so this function has to go
         * by another JVM name, panelColor.
         */
        @JvmName("panelColor") fun getPanel(): Color = ThemeAccents.card
        @JvmName("separatorColor") fun getSeparator(): Color = ThemeAccents.outline

        val danger = ThemeAccents.error
        val error = ThemeAccents.error
        val errorColor = ThemeAccents.error
        val deniedColor = ThemeAccents.error
        val deleteTint = ThemeAccents.error
        val dangerStart = ThemeAccents.error
        val cancelAccent = ThemeAccents.error
        val success = ThemeAccents.accentGreen
        val safe = ThemeAccents.accentGreen
        val grantedColor = ThemeAccents.accentGreen
        val checkTint = ThemeAccents.accentGreen
        val warning = ThemeAccents.warning
        val warningText = ThemeAccents.warning

        val accentRose = ThemeAccents.accentRose
        /**
         * The accentRose property already owns getAccentRose() on the JVM, which is why this
         * function is renamed accentRoseColor; getAccentLilac below is renamed for the same
         * reason.
         */
        @JvmName("accentRoseColor") fun getAccentRose(): Color = ThemeAccents.accentRose
        val accentLilac = ThemeAccents.accentLilac
        @JvmName("accentLilacColor") fun getAccentLilac(): Color = ThemeAccents.accentLilac
        val accentLime = ThemeAccents.accentLime
        val accentGold = ThemeAccents.accentGold
        /**
         * AccentGold's default getter would be getAccentGold(), the same as accentGold's getter,
         * so it gets its own JVM name; AccentRose is renamed the same way.
         */
        @get:JvmName("AccentGoldColor") val AccentGold = ThemeAccents.accentGold
        @get:JvmName("AccentRoseColor") val AccentRose = ThemeAccents.accentRose
        val accentPeach = ThemeAccents.accentPeach
        val accentIndigo = ThemeAccents.accentIndigo
        val accentSand = ThemeAccents.accentSand
        val sand = ThemeAccents.accentSand
        val accentGray = ThemeAccents.accentGray
        val accentTeal = ThemeAccents.accentTeal
        val teal = ThemeAccents.accentTeal
        val accentAmber = ThemeAccents.accentAmber
        val accentPink = ThemeAccents.accentPink
        val accentYellow = ThemeAccents.accentYellow

        // The same colours, as the calls some screens make.
        fun accent(): Color = accent
        fun accentColor(): Color = accentColor
        fun activeAccent(): Color = activeAccent
        fun defaultAccent(): Color = defaultAccent
        fun gradientEnd(): Color = gradientEnd
        fun gradientStart(): Color = gradientStart
        fun muted(): Color = muted
        fun primary(): Color = primary
        fun primaryAccent(): Color = primaryAccent
        fun primaryColor(): Color = primaryColor
        fun readColor(): Color = readColor
        fun readMarkColor(): Color = readMarkColor
        fun success(): Color = success
        fun surfaceAccent(): Color = surfaceAccent
        fun textMuted(): Color = textMuted
        fun warning(): Color = warning
        fun textSecondary(): Color = textSecondary
        /**
         * The primaryState property's getter is renamed, so a function of this name does not clash
         * with it.
         */
        fun primaryState(): Color = ThemeAccents.getPrimaryState()

        // Capitalised names some screens use for the accent states and the lilac.
        val PrimaryState: Color @JvmName("PrimaryStateValue") get() = ThemeAccents.getPrimaryState()
        val SecondaryState: Color @JvmName("SecondaryStateValue") get() = ThemeAccents.getSecondaryState()
        val TertiaryState: Color @JvmName("TertiaryStateValue") get() = ThemeAccents.getTertiaryState()
        /**
         * AccentLilac's default getter would be getAccentLilac(), which the accentLilac property
         * already owns, hence the rename.
         */
        val AccentLilac: Color @JvmName("AccentLilacValue") get() = ThemeAccents.accentLilac
        /** Java-side reader of the accent colour (Java reads it as a packed colour value). */
        @JvmStatic @JvmName("accentColor") fun accentColorValue(): Color = accentColor
    }

    /** The app's dark Material colour scheme (ThemeColorSchemes.darkScheme). */
    val DarkColorScheme: androidx.compose.material3.ColorScheme get() = app.theme.ThemeColorSchemes.darkScheme

    /**
     * The colours of a channel's screens: its accent over the app's dark surfaces.
     */
    class ChannelPalette(
        val accent: Color = ThemeAccents.getPrimaryState(),
        val background: Color = ThemeAccents.background,
        val surface: Color = ThemeAccents.surface,
        val text: Color = ThemeAccents.textPrimary,
        val textMuted: Color = ThemeAccents.textMuted,
        val outline: Color = ThemeAccents.outline,
        val hue: Float = 190f
    ) {
        val bg: Color get() = background
        /**
         * The accent darkened halfway to black, for the far side of gradients.
         */
        val shade: Color get() = androidx.compose.ui.graphics.lerp(accent, Color.Black, 0.5f)
        /**
         * A gradient from top to bottom runs from the accent to its shade, the accent taken
         * halfway to black.
         */
        val top: Color get() = accent
        val bottom: Color get() = shade
        val cardEnd: Color get() = surface
        val accentColor: Color get() = accent
        val glow: Color get() = accent
        val glowColor: Color get() = accent
        val iconTint: Color get() = accent
        val iconColor: Color get() = accent
        /** Java-side readers of the icon and content colours. */
        @JvmName("iconTint") fun iconTintValue(): Color = iconTint
        /** Java-side reader of the tint of the room header's lock icon: the icon tint. */
        @JvmName("tint") fun tintValue(): Color = iconTint
        @JvmName("iconColor") fun iconColorValue(): Color = iconColor
        @JvmName("contentColor") fun contentColorValue(): Color = contentColor
        @JvmName("surface") fun surfaceValue(): Color = surface
        @JvmName("accent") fun accentValue(): Color = accent
        @JvmName("onAccent") fun onAccentValue(): Color = onAccent
        val color: Color get() = accent
        val gradientStart: Color get() = accent
        /**
         * gradientEnd reads the theme's secondary state, not this palette's accent, so a palette
         * built with its own accent still ends its gradients in the app's secondary colour.
         */
        val gradientEnd: Color get() = ThemeAccents.getSecondaryState()
        val warmColor: Color get() = ThemeAccents.accentPeach
        /**
         * Content drawn on the accent uses this palette's background colour, and onPrimary follows
         * onAccent.
         */
        val onAccent: Color get() = background
        val primary: Color get() = accent
        val onPrimary: Color get() = onAccent
        val contentColor: Color get() = text
        val textColor: Color get() = text
        val titleColor: Color get() = text
        val baseColor: Color get() = background
        /**
         * panel is not a constructor value: it always reads the theme's card colour, whatever the
         * palette was built with.
         */
        val panel: Color get() = ThemeAccents.card
    }
}
